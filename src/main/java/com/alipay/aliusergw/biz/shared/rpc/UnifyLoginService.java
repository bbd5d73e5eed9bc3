/*
 * Gateway RPC contract for login, where each method's annotation binds it to a named operation. It
 * covers unified login, a second login variant, token exchange and account binding.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenReq;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * The two login methods take the same request type and return the same response type, and they
 * differ only in operation name.
 */
public interface UnifyLoginService {
    /**
     * 统一登录
     */
    @OperationType("ali.user.gw.unifyLogin")
    UnifyLoginRes unifyLogin(UnifyLoginReq unifyLoginReq);
    
    /**
     * 支付宝登录
     */
    @OperationType("ali.user.gw.unifyLogin.alipay")
    UnifyLoginRes alipayUserLogin(UnifyLoginReq unifyLoginReq);

    /**
     * 换取Token
     */
    @OperationType("ali.user.gw.login.token")
    ApplyTokenRes applyToken(ApplyTokenReq req);

    /**
     * 账号绑定
     */
    @OperationType("ali.user.gw.bindingAccount")
    AccountBindRes bindingAccount(AccountBindReq req);
}
