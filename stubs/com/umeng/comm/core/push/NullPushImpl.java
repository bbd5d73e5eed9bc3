/*
 * Stand-in for the community SDK's "no push" implementation.
 */
package com.umeng.comm.core.push;

public class NullPushImpl {
}
