/*
 * Binds an account by copying the account and password into a bind request and sending it through
 * the RPC proxy that the base class builds for the unified login service. The gateway's response
 * is returned unchanged.
 */
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.login.service.UserLoginService;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;

/** Binds a payment account through the unified login gateway. */
public class UserLoginServiceImpl extends BaseBizService<UnifyLoginService> implements UserLoginService {

    @Override
    public AccountBindRes bindingAccount(String account, String password) {
        AccountBindReq req = new AccountBindReq();
        req.account = account;
        req.password = password;
        return mRpcInterface.bindingAccount(req);
    }
}
