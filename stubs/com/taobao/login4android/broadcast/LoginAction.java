/*
 * Stand-in for the sign-in service's broadcast actions: each broadcast's action is the constant's
 * name.
 */
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT
}
