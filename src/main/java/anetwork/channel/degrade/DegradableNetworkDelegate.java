/*
 * Routes each request either to the HTTP network in slot 0 or to the SPDY-capable network in slot
 * 1, and falls back to HTTP when the SPDY path reports a degrade. asyncSend first stores DNS info
 * on the request, then chooses HTTP when a proxy is active, SPDY is switched off, or DegradeUtils
 * says the URL must degrade. The SPDY path returns a FutureResult wrapping the SPDY future. If the
 * SPDY listener's onDegrade fires, degrade records the error and degradeSpdyToHttp resends over
 * HTTP, swapping the FutureResult's delegate to the HTTP future. syncSend and getConnection are
 * both built on asyncSend.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.os.RemoteException;
import android.webkit.URLUtil;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.anet.ANetworkDelegate;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.util.CommonNetworkListener;

import java.net.URL;

import mtopsdk.common.util.TBSdkLog;

import unnamed.ConfigHelper;
import unnamed.DegradeUtils;
import unnamed.DnsHelper;
import unnamed.ErrorHelper;
import unnamed.UrlHelper;

/**
 * 处理Http和spdy的降级
 * 管理{@code HttpNetwork}和{@code ANetwork}的转发，{@code SpdyNetwork}处理不了的会HTTP
 */
public class DegradableNetworkDelegate extends RemoteNetwork.Stub {

    protected static final String TAG = "ANet.DegradableNetworkDegate";

    /**
     * Fixed two-slot table filled in the constructor: slot 0 holds the HTTP network and slot 1 the
     * network used for SPDY; getHttpNetwork and getANetwork read these slots.
     */
    RemoteNetwork.Stub[] networks = new RemoteNetwork.Stub[2];

    public DegradableNetworkDelegate(Context context){
        networks[0] = new HttpNetworkDelegate(context);
        networks[1] = new ANetworkDelegate(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) {
        NetworkResponse result = null;
        ParcelableFuture future = asyncSend(request, null);
        try{
            // Waits with a timeout of 20000. If sending failed and asyncSend returned null, the
            // resulting NullPointerException is caught here like any other exception, and null is
            // returned.
            result = future.get(20000);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        ParcelableFuture future = null;
        URL url = request.getURL();
        // The DNS info is computed once, stored on the request and also passed to the degrade
        // check below.
        DnsHelper.DnsInfo dnsInfo = DnsHelper.getDnsInfo(url);
        request.setDnsInfo(dnsInfo);

        // The per-URL degrade check runs only when there is no proxy and SPDY is enabled in
        // config; otherwise the request goes straight to HTTP.
        if (!NetworkStatusHelper.isProxy() && ConfigHelper.getIsSpdyEnable()) {

            if (DegradeUtils.isSpdyNeedDegrade(request.getURL(), UrlHelper.isHttpsUrl(url.toString()), dnsInfo)) {

                TBSdkLog.i(TAG, request.getSeqNo(), "[asyncSend]SPDY to HTTP");
                future = sendByHttp(request, listener);
            } else {
                future = sendBySpdy(request, listener);
            }

        } else {

            TBSdkLog.i(TAG, request.getSeqNo(), "[asyncSend]当前网络存在Proxy或spdy开关被关闭, 直接走HTTP");
            future = sendByHttp(request, listener);
        }

        return future;
    }

    /**
     * 使用Http发送请求
     */
    private ParcelableFuture sendByHttp(ParcelableRequest request, ParcelableNetworkListener listener){
        // Stays null if the HTTP network throws, so callers can receive a null future.
        ParcelableFuture future = null;
        try{
            future = getHttpNetwork().asyncSend(request, listener);
        }catch (Throwable t){
            TBSdkLog.w(TAG, "http asyncSend failed:", t);
        }
        return future;
    }

    /**
     * 使用Spdy发送请求
     */
    private FutureResult sendBySpdy(final ParcelableRequest request, final ParcelableNetworkListener listener) {
        TBSdkLog.i(TAG, request.getSeqNo(), "send request by SPDY.");
        // Created before the SPDY send so the anonymous listener can capture it; on a degrade,
        // degradeSpdyToHttp replaces its delegate with the HTTP future.
        final FutureResult result = new FutureResult(null);
        ParcelableFuture future = null;
        try {
            // The wrapping listener forwards to the caller's listener and sends onDegrade into
            // degrade.
            future =  getANetwork().asyncSend(request, new CommonNetworkListener(listener) {

                @Override
                protected void initState() {
                    super.initState();
                    // Adds bit 8 on top of the state set by the base initState.
                    state |= 8;
                }

                @Override
                public boolean onDegrade(int errorCode, String degradeUrl, String ip, int port) throws RemoteException {

                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        TBSdkLog.i(TAG, "[sendBySpdy]onDegrade errorCode=" + errorCode);
                    }
                    // Always returns true, because degrade always does.
                    return degrade(errorCode, degradeUrl, ip, port, request, listener, result);
                }

            });
        }catch (Throwable t){
            TBSdkLog.w(TAG, "[sendBySpdy]spdy asyncSend failed:",t);
        }
        // The future is null here if the SPDY send threw, and the result's methods then see no
        // delegate.
        result.setDelegate(future);
        return result;
    }

    /**
     * SPDY发生异常降级到Http
     */
    final boolean degrade(int errorCode, String degradeUrl, String ip, int port,
                    ParcelableRequest request, ParcelableNetworkListener listener, FutureResult result) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            String url = String.valueOf(request.getURL());
            TBSdkLog.i(TAG, request.getSeqNo(), "执行降级逻辑，"
                     + "errorCode=" + errorCode + ", ip=" + ip + ", port=" + port + ", url=" + url);
        }
        // degradeUrl serves as the host key for both the error record and the degrade cache.
        String host = degradeUrl;
        boolean isHttps = URLUtil.isHttpsUrl(request.getURL().toString());
        ErrorHelper.setError(host, errorCode); //错误记录
        degradeSpdyToHttp(request, listener, result, host, ip, port, isHttps, errorCode); //走Http，一次
        // Always reports the degrade as handled.
        return true;
    }

    /**
     * Spdy To Http
     */
    private void degradeSpdyToHttp(final ParcelableRequest request, ParcelableNetworkListener listener, final FutureResult result,
                                    final String host, String ip, int port,
                                    boolean isHttps, int errorCode) {

        TBSdkLog.i(TAG, request.getSeqNo(), "SPDY => HTTP");

        // 过滤掉不允许重试的错误码
        boolean isFilterExp = (errorCode == -2030
							   || errorCode == -2031);

        // For error codes -2030 and -2031 SPDY is not retried: the host is cached and the global
        // degrade switch is set before resending, and the caller's own listener goes to HTTP
        // unwrapped.
        if (isFilterExp) {
            TBSdkLog.i(TAG, "SPDY直接降级，不允许恢复");
            // 将这个地址存入cache，下次直接走http
            DegradeUtils.saveSpdyDegradeCache(host);
            // 降级SPDY
            DegradeUtils.setSpdyDegradeSwitch(true);
        }

        // Marks the request as degraded before it is resent over HTTP.
        request.setIsRequestDegrade(true);

        // For other codes the host is cached only after HTTP returns a non-negative response code.
        // refreshDelegate also flags the FutureResult, so a pending get waits again on the HTTP
        // future.
        result.refreshDelegate(sendByHttp(request, isFilterExp?listener:new CommonNetworkListener(listener) {
            @Override
            public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject extended) throws RemoteException {
                if (responseCode >= 0) {
                    TBSdkLog.i(TAG, "HTTP重试成功，降级");
                    // 记录信息，下次直接走http
                    DegradeUtils.saveSpdyDegradeCache(host);
                }
                return super.onResponseCode(responseCode, header, extended);
            }
        }));
    }

    private Stub getHttpNetwork(){
        return networks[0];
    }

    private Stub getANetwork(){
        return networks[1];
    }

    @Override
    public Connection getConnection(ParcelableRequest request) throws RemoteException {
        ConnectionDelegate delegate = new ConnectionDelegate();
        // Returns the connection at once, before any response arrives; results reach it through
        // the delegate's listener wrapped here.
        asyncSend(request, new ParcelableNetworkListenerWrapper(delegate.getNetworkListener(), null, null));
        return delegate;
    }



}
