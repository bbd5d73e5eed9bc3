/*
 * Stand-in for the community SDK's login result listener.
 */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

    void onComplete(int stCode, CommUser user);
}
