package com.ali.user.mobile.login.service;

import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;

/** Login-side gateway calls of the SDK screens. */
public interface UserLoginService {

    /**
     * Sends the account and password in one bind request.
     */
    AccountBindRes bindingAccount(String account, String password);
}
