/*
 * Stand-in for the community SDK's user source type.
 */
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT
}
