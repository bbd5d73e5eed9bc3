/*
 * Stand-in for the community SDK's default location implementation.
 */
package com.umeng.comm.ui.location;

public class DefaultLocationImpl {
}
