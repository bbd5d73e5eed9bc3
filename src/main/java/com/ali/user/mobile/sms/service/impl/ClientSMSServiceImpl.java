/*
 * Builds gateway requests for sending and for checking an SMS code, passes each to the RPC
 * interface held by the base service, and returns the gateway response unchanged. Both methods
 * fill the request with the app key from the data provider plus the SDK version and umid from the
 * shared AppInfo instance. Only the verify path also adds the apdid.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

public class ClientSMSServiceImpl extends BaseBizService<SmsService> implements ClientSMSService {
    /**
     * 发送短信
     * @param token 请求的 token
     * @param phoneNo 手机号码
     * @param subAppId 短信类型
     */
    @Override
    public SmsGwRes sendSms(String token, String phoneNo, String subAppId){
        // The token and subAppId go into the request as given, with no checks here. Nothing is
        // caught, so an RPC exception reaches the caller.
        SendSmsGwReq sendSmsGwReq = new SendSmsGwReq();
        sendSmsGwReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        sendSmsGwReq.mobile = phoneNo;
        sendSmsGwReq.type = subAppId;
        sendSmsGwReq.token = token;
        sendSmsGwReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
        sendSmsGwReq.umidToken = AppInfo.getInstance().getUmid();

        return mRpcInterface.sendSms(sendSmsGwReq);
    }

    @Override
    public SmsGwRes verifySms(String phoneNo, String checkCode){
        // The user's typed code travels as ackCode, next to the mobile number it was sent to.
        VerifySmsGwReq verifySmsGwReq = new VerifySmsGwReq();
        verifySmsGwReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        verifySmsGwReq.ackCode = checkCode;
        verifySmsGwReq.apdid = AppInfo.getInstance().getApdid();
        verifySmsGwReq.mobile = phoneNo;
        verifySmsGwReq.appKey = AppIdDef.currentAppId();
        verifySmsGwReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
        verifySmsGwReq.umidToken = AppInfo.getInstance().getUmid();

        return mRpcInterface.verifySms(verifySmsGwReq);
    }
}
