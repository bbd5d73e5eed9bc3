/*
 * Base callback for one SPDY request: it receives session and stream events from the spdy library,
 * drops stream events whose request id does not equal the current one, and turns the rest into
 * statistics, degrade-handler calls and the abstract hooks that subclasses implement. Session
 * failures and stream closes are sorted into finish, retry or degrade; degrade hands the request
 * to degradeHandler, retry only resets per-attempt state, and finish emits a finish event with
 * resultCode. The finished flag, checked and set under finishLock when finishing, stops later
 * events once any outcome is chosen. request, statistics and degradeHandler must be set, and start
 * must supply a request id, before stream events are accepted.
 */
package anetwork.channel.anet;

import anet.channel.entity.EventType;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.ssl.ICertificationValidate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdyByteArray;
import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;
import org.android.spdy.TnetStatusCode;

import unnamed.ConnStrategyManager;
import unnamed.TimeoutCallbackAdapter;
import unnamed.HttpResponseUtils;
import unnamed.DegradeUtils;
import unnamed.DegradeListener;
import unnamed.NetworkRequest;
import unnamed.SessionMonitor;
import unnamed.RequestStatistics;
import unnamed.ArgsBuilder;
import unnamed.TaskDispatcher;
import unnamed.TaskMessage;
import unnamed.ByteArrayData;
import unnamed.SpdyArrayData;
import unnamed.UrlHelper;
import unnamed.ConnEvent;

public abstract class ACallback implements ISessionCallback, ICertificationValidate, Spdycb {

    public ACallback() {
        // The check task wraps a timeout adapter for this callback; it is cancelled on matching
        // headers, matching stream close, session failure, reset and submit error, and removed
        // from the dispatcher when a finish event goes out.
        mCheckTask = new TaskMessage(new TimeoutCallbackAdapter(this));
    }

    private static final String TAG_NAME = "ANet.ACallback";
    public NetworkRequest request;
    public SpdySession session;
    public long streamId = 0;
    public RequestStatistics statistics;
    /**
     * Stays -1 until headers are parsed; resetState sets it to 0, not -1.
     */
    public int bodyLength = -1;
    public DegradeListener degradeHandler;
    private boolean gzipEncoded = false;
    protected Object finishLock = new Object();
    /**
     * Set by the finish path, by an accepted degrade and by a cross-protocol redirect; once true,
     * header, data and close handling stops early.
     */
    private volatile Boolean finished = false;
    /**
     * Starts as the HTTP status from headers; failure paths overwrite it with -11 (session
     * failure), -13 (error -3500), -5 (error -2005), -9 (stream error or failed unGZip) or -10
     * (timeout).
     */
    public int resultCode = -1;
    public long startReqTime = 0;
    public Object mSessionLock = new Object();
    public TaskMessage mCheckTask;
    ;
    /**
     * Id of the current attempt; while null, isRequestMatch rejects every stream event.
     */
    protected Object requestId = null;
    /**
     * Created on the first accepted chunk, fed every delivered chunk and concluded at end of
     * stream.
     */
    private ByteArrayOutputStream traceStream = null;

    /**
     * Static bridge to the private onTimeout; the reason is only logged.
     */
    public static void onTimeoutFor(ACallback callback, String reason) {
        callback.onTimeout(reason);
    }

    @Override
    public synchronized void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo connectInfo) {

        String seqNo = getSeqNo();
        TBSdkLog.i(TAG_NAME, seqNo, "[spdySessionConnectCB]");
        long doCallbackStart = System.currentTimeMillis();
        // Connect statistics and the CONNECTED strategy event are recorded only with connect info;
        // the connected time sums connect and handshake, e.g. 120 ms + 80 ms = 200 ms.
        if (connectInfo != null) {
            statistics.onConnected();
            statistics.onSessionConnected(connectInfo.connectTime + connectInfo.handshakeTime);
            SessionMonitor.onSessionConnect(session, request.getHost(), request.getPort());
            ConnEvent event = new ConnEvent(EventType.CONNECTED);
            event.mConnectedTime = connectInfo.connectTime + connectInfo.handshakeTime;
            ConnStrategyManager.getInstance().applyConnEvent(request.getHost(), request.getConnStrategy(), EventType.CONNECTED, event);
        }

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            long doCallbackEnd = System.currentTimeMillis();
            StringBuilder builder = new StringBuilder(100);
            // time= is measured from startReqTime set in start, so it is 0-based only after start
            // has run.
            builder.append("[spdySessionConnectCB]-time=").append(doCallbackStart - startReqTime).append(";    doCallbackTime=").append(doCallbackEnd - doCallbackStart).append(";    ");
            if (connectInfo != null) {
                builder.append("connect_time=").append(connectInfo.connectTime).append(";");
            }
            builder.append("session=").append(session);
            TBSdkLog.d(TAG_NAME, seqNo, builder.toString());
        }

    }

    @Override
    public synchronized void spdyPingRecvCallback(SpdySession session, long pingId, Object context) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG_NAME, getSeqNo(), "[spdyPingRecvCallback]");
        }
    }

    private void commitSessionFailure(int errCode, String host, String ip, String port) {
        // If no argument map is returned, nothing is committed or logged.
        Map<String, String> map = ArgsBuilder.getArgsMap("spdy session failed error.", null, this.request);
        if (map != null) {
            map.put("resultCode", String.valueOf(errCode));
            map.put("exceptionType", "nw");
            map.put("ip", ip);
            map.put("port", port);
            map.put("host", host);
            RequestStatistics.commitNetworkException(map);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG_NAME, this.getSeqNo(), "[utOnSessionFailed] commit Network Exception args=" + map);
            }
        }
    }

    @Override
    public synchronized void spdySessionFailedError(SpdySession session, int errorId, Object context) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG_NAME, getSeqNo(), "[spdySessionFailedError] ERROR:" + errorId);
        }

        clearSession();//尽快清除，尽早重试

        mCheckTask.cancel();

        commitSessionFailure(errorId, request.getHost(), request.getHostIp(), request.getPort());

        // CONNECT_FAIL reaches the strategy manager even when the request has already finished.
        ConnStrategyManager.getInstance().applyConnEvent(request.getHost(), request.getConnStrategy(), EventType.CONNECT_FAIL, null);

        if (!finished) {

            statistics.onSessionClosed(errorId + "");
            resultCode = -11;

            ErrorType errortype;

            // With no network the error is not classified: the subclass hook runs and the request
            // finishes with -11.
            if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
                onSessionFailed(errorId);
                sendOnFinishCallback(resultCode);
            } else {
                errortype = parseErrorType(errorId);
                request.writeBackStaticsState(statistics.getStatisticData());

                // Degrade is tried when the type is degrade, or retry with retries disallowed; if
                // the handler accepts, finished is set with no finish event, leaving the handler
                // to carry on. Example: code -2003 on the first attempt maps to retry, so with
                // retries disallowed the degrade handler is asked.
                if ((errortype == ErrorType.degrade || (errortype == ErrorType.retry && !request.isAllowRetry()))
                        && degradeHandler.onDegrade(errorId, request.getHost(), request.getHostIp(), request.getIntPort())) {

                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        TBSdkLog.i(TAG_NAME, "[spdySessionFailedError]degrade successfully.");
                    }

                    finished = true;
                    statistics.onDegrade();
                } else if ((errortype == ErrorType.degrade || errortype == ErrorType.retry) && request.isAllowRetry()) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        TBSdkLog.i(TAG_NAME, "[spdySessionFailedError]degrade fail. retry");
                    }
                    retry();
                } else {
                    // Finish path: the raw errorId, not its normalized status, picks -13 for -3500
                    // or -5 for -2005; otherwise resultCode stays -11.
                    onSessionFailed(errorId);
                    if (errorId == -3500) {
                        resultCode = -13;
                        statistics.onException(resultCode, "SPDY SSL failed.", null);
                    } else if (errorId == -2005) {
                        resultCode = -5;
                    }
                    sendOnFinishCallback(resultCode);
                }
            }
        }
    }

    @Override
    public void onSessionCallback(ASessionCallbackParam cp) {
        // A null parameter or any other method id is ignored.
        if (cp != null) {
            if (cp.methodId == ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK) {
                this.spdyPingRecvCallback(cp.session, cp.pingId, cp.context);
            } else if (cp.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB) {
                this.spdySessionConnectCB(cp.session, cp.connectInfo);
            } else if (cp.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR) {
                this.spdySessionFailedError(cp.session, cp.errorId, cp.context);
            }
        }
    }

    @Override
    public synchronized void spdyDataSendCallback(SpdySession session, boolean isSuccess, long streamId, int len, Object rId) {
        boolean isMatch = isRequestMatch(rId);
        if (!isMatch || finished) {
            return;
        }
        statistics.onPosted();
    }

    @Override
    public synchronized void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> map, Object rId) {
        String seqNo = getSeqNo();
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG_NAME, seqNo, "[spdyOnStreamResponse]headers：" + map);
        }
        boolean isMatch = isRequestMatch(rId);
        if (!isMatch) {
            return;
        }

        // The timeout check is cancelled for a matching response even if the request already
        // finished.
        mCheckTask.cancel();

        if (finished) {
            return;
        }

        this.resultCode = HttpResponseUtils.parseStatusCode(map);
        boolean isRedirect = false;

        URL redirectUrl = HttpResponseUtils.tryGetRedirectLocation(request, resultCode, map);

        statistics.onTraceResponse(resultCode, map);

        // A redirect skips normal header handling: same protocol without a needed degrade resets
        // state and continues on the updated request; otherwise the degrade handler takes over,
        // e.g. an http to https redirect always goes there.
        if (redirectUrl != null) {
            URL url = this.request.getOrigUrl();
            boolean isSameProtocol = url.getProtocol().equalsIgnoreCase(redirectUrl.getProtocol());

            //跳转时需要判断是否需要降级
            boolean needDegrade = DegradeUtils.isSpdyNeedDegrade(redirectUrl, UrlHelper.isHttpsUrl(request.getOrigUrl().toString()), request.getDnsInfo());

            request.updateRequest(redirectUrl);
            //同协议时才：继续使用当前request发起请求
            if (!needDegrade && isSameProtocol) {
                redirect();
            } else {
                finished = true; //跳转不同协议，后续数据不进行接收
                request.increaseRedirectTime();
                request.writeBackStaticsState(statistics.getStatisticData());
                degradeHandler.onDegradeRedirect();
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG_NAME, seqNo, "[spdyOnStreamResponse]使用http协议跳转:" + request.getCurrentRedirectTimes());
                }
            }
            isRedirect = true;
        }

        if (!isRedirect) {
            this.bodyLength = HttpResponseUtils.parseBodyLength(map);
            // Image bodies over 10 * 1024 * 1024 = 10,485,760 bytes are only reported with code
            // -9998; processing continues.
            if (this.bodyLength > 10 * 1024 * 1024 && HttpResponseUtils.isContentTypeImg(map)) {
                Map<String, String> extralMap = new HashMap<String, String>();
                extralMap.put("resultCode", "-9998");
                extralMap.put("errorMsg", "content length exceeds 10M!");
                extralMap.put("url", request.getOrigUrl().toString());
                extralMap.put("exceptionType", "rt");
                RequestStatistics.commitNetworkException(extralMap);
            }
            // This flag picks the buffered gzip path or the per-chunk path in spdyDataChunkRecvCB.
            this.gzipEncoded = HttpResponseUtils.parseContentEncoding(map);
            this.streamId = streamId;

            HttpResponseUtils.storeCookies(request.getOrigUrl().toString(), map, seqNo);

            // Order is statistics, then degrade handler, then the subclass hook.
            this.statistics.onResponseCode(resultCode, map);
            this.degradeHandler.onResponseCode(this.resultCode, map);
            this.onResponseCode(resultCode, map);
        }

    }


    /**
     * Count of deliveries; a gzip body counts once, when it is decoded at end of stream.
     */
    private int dataIndex;
    /**
     * Holds compressed chunks until end of stream; null when not gzip or after close.
     */
    private ByteArrayOutputStream tmpStream;

    @Override
    public synchronized void spdyDataChunkRecvCB(SpdySession session, boolean isEof, long streamId, SpdyByteArray out, Object rId) {

        String seqNo = getSeqNo();
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            StringBuilder builder = new StringBuilder("[spdyDataChunkRecvCB]");
            builder.append("streamId=").append(streamId).append(";len=").append(out.getDataLength()).append(";fin=").append(isEof)
                    .append(";bGzip=").append(gzipEncoded).append(";index=").append(dataIndex).append(";").append(System.getProperty("line.separator"));

            if (out.getByteArray() != null) {
                // Chunk text is logged only for chunks of at most 1024 bytes.
                if (out.getDataLength() <= 1024) {
                    builder.append("data=").append(new String(out.getByteArray(), 0, out.getDataLength()));
                }
            } else {
                builder.append("data=null");
            }
            TBSdkLog.d(TAG_NAME, seqNo, builder.toString());
        }

        boolean isMatch = isRequestMatch(rId);
        if (!isMatch || finished) {
            return;
        }

        // Index 0 with no gzip buffer yet marks the first accepted chunk. It starts the trace
        // stream and the first-data statistic, and resets to 0 on retry or redirect.
        if(dataIndex == 0 && tmpStream == null) {
            statistics.onDataFirstReceived();
            traceStream = statistics.createResponseTraceStream();
        }

        byte[] byteData = out.getByteArray();
        int length = out.getDataLength();
        if (this.gzipEncoded) {
            if (tmpStream == null) {
                tmpStream = new ByteArrayOutputStream();
            }
            try {
                // A failed write is only logged, so that chunk is missing from the buffer.
                tmpStream.write(byteData, 0, length);
            } catch (Throwable e) {
                TBSdkLog.w(TAG_NAME, seqNo, "[spdyDataChunkRecvCB]tmpStream.write(out) error.", e);
            }
            if (isEof) {
                byteData = null;
                try {
                    tmpStream.flush();
                    // The whole body is decompressed in one pass at end of stream.
                    byteData = HttpResponseUtils.unGZip(tmpStream.toByteArray());
                } catch (IOException e) {
                    TBSdkLog.w(TAG_NAME, seqNo, "[spdyDataChunkRecvCB]tmpStream.flush() error.", e);
                } catch (Throwable e) {
                    TBSdkLog.w(TAG_NAME, seqNo, "[spdyDataChunkRecvCB]tmpStream.flush() error.", e);
                } finally {
                    closeTmpStream();
                }
                // If unGZip fails or gives null, no body is delivered and the request finishes
                // with -9.
                if (byteData == null) {
                    resultCode = -9;
                    sendOnFinishCallback(resultCode);
                    return;
                }
                // Example: three gzip chunks give one delivery with index 1, whose length is the
                // decompressed size, also passed to the degrade handler.
                length = byteData.length;
                dataIndex++;
                degradeHandler.onDataReceiveSize(dataIndex, byteData.length, new ByteArrayData(byteData));
                onDataReceiveSize(dataIndex, length, bodyLength, byteData);
                statistics.traceResponseData(traceStream, byteData, length);
            }
        } else {
            dataIndex++;
            // Each plain chunk is delivered as it arrives; the degrade handler gets bodyLength,
            // the subclass gets the chunk length then bodyLength.
            degradeHandler.onDataReceiveSize(dataIndex, bodyLength, new SpdyArrayData(out));
            onDataReceiveSize(dataIndex, length, bodyLength, byteData);
            statistics.traceResponseData(traceStream, byteData, length);
        }

        // Reached at end of stream on both paths unless the failed unGZip branch already returned.
        if (isEof) {
            statistics.concludeTraceResponse(traceStream);
        }
    }

    private void closeTmpStream() {
        if (tmpStream != null) {
            try {
                tmpStream.close();
            } catch (Throwable e) {
                TBSdkLog.w(TAG_NAME, getSeqNo(), "[closeStream]tmpStream.close() error.", e);
            }
            // Nulling lets the first-chunk check see an empty buffer again.
            tmpStream = null;
        }
    }

    @Override
    public synchronized void spdyDataRecvCallback(SpdySession session, boolean isEof, long streamId, int len, Object rId) {
        boolean isMatch = isRequestMatch(rId);

        if (!isMatch || finished) {
            return;
        }

        TBSdkLog.i(TAG_NAME, getSeqNo(), "[spdyDataRecvCallback] fin:" + isEof);

        // Chunks other than the last are only logged; at end of stream bodyLength is recorded and
        // the subclass is told.
        if (isEof) {
            statistics.onDataFinished(bodyLength);
            onDataFinished();
        }
    }

    @Override
    public synchronized void spdyStreamCloseCallback(SpdySession session,
                                                     long streamId, int errorId, Object rId, SuperviseData superviseData) {

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            StringBuilder builder = new StringBuilder("[spdyStreamCloseCallback]");
            builder.append("streamId=").append(streamId).append("; session=").append(session)
                    .append("; bFinish=").append(finished).append("; spdystatus=").append(errorId);
            TBSdkLog.i(TAG_NAME, getSeqNo(), builder.toString());
        }

        // Supervise data and the session monitor are updated for every close, even an unmatched or
        // finished one.
        statistics.onStaticsDataReceived(superviseData);
        SessionMonitor.onStreamClosed(session, superviseData);

        boolean isMatch = isRequestMatch(rId);

        if (!isMatch) {
            return;
        }

        mCheckTask.cancel();

        if (finished) {
            return;
        }

        statistics.onStreamClosed(errorId);

        ErrorType errorType = parseSpdyStatus(errorId);

        request.writeBackStaticsState(statistics.getStatisticData());

        // Same decision as a session failure, except the degrade handler always receives -9
        // instead of the status.
        if ((errorType == ErrorType.degrade || (errorType == ErrorType.retry && !request.isAllowRetry())) &&
                degradeHandler.onDegrade(-9,
                        request.getHost(), request.getHostIp(), request.getIntPort())) {
            finished = true;
            statistics.onDegrade();
        } else if ((errorType == ErrorType.degrade || errorType == ErrorType.retry) && request.isAllowRetry()) {
            retry();
        } else {
            // -2005 gives -5 and any other nonzero status -9; status 0 keeps the current code,
            // e.g. an HTTP 200, before the hook, finish event and session clearing.
            if (errorId == -2005) {
                resultCode = -5;
            } else if (errorId != 0) {
                resultCode = -9;
            }
            onStreamCloseCallback(errorId);
            sendOnFinishCallback(resultCode);
            clearSession();
        }
    }

    private ErrorType parseSpdyStatus(int spdystatus) {

        ErrorType ret = ErrorType.finish;

        // Listed statuses retry on the first attempt and degrade after one retry, e.g. -2011 with
        // retry count 0 gives retry, with 1 degrade. Status 0 finishes, -2005 finishes and also
        // sets resultCode to -5, and anything else degrades.
        int status = TnetStatusCode.getStatusCode(spdystatus);
        switch (status) {
            case -2020:
            case -2018:
            case -2017:
            case -2016:
            case -2015:
            case -2014:
            case -2012:
            case -2011:
            case -2004:
            case -2003:
                if (request.getCurrentRetryTimes() > 0) {
                    ret = ErrorType.degrade;
                } else {
                    ret = ErrorType.retry;
                }
                break;
            case 0:
                break;
            case -2005:
                resultCode = -5;
                break;

            default:
                ret = ErrorType.degrade;
        }

        TBSdkLog.i(TAG_NAME, getSeqNo(), "[parseSpdyStatusCode] ret:" + ret);
        return ret;
    }

    /**
     * 判断错误的类型，是否需要降级、重试。
     */
    private ErrorType parseErrorType(int errorId) {
        // Unlike parseSpdyStatus, 0 is not special and degrades by default, -2030 and -2031 always
        // degrade, -2005 is the only finish, and resultCode is not touched.
        ErrorType ret;
        switch (TnetStatusCode.getStatusCode(errorId)) {
            case -3500:
            case -2500:
            case -2050:
            case -2022:
            case -2021:
            case -2020:
            case -2019:
            case -2018:
            case -2017:
            case -2016:
            case -2015:
            case -2014:
            case -2013:
            case -2012:
            case -2011:
            case -2010:
            case -2004:
            case -2003:
            case -2002:
                if (request.getCurrentRetryTimes() > 0) {
                    ret = ErrorType.degrade;
                } else {
                    ret = ErrorType.retry;
                }
                break;
            case -2031:
            case -2030:
                ret = ErrorType.degrade;
                break;
            case -2005:
                ret = ErrorType.finish;
                break;
            default:
                ret = ErrorType.degrade; // 降级到http
        }

        return ret;
    }

    public void setSession(SpdySession sess) {
        session = sess;
    }

    public SpdySession getSession() {
        return session;
    }

    /**
     * Retry and redirect both only reset per-attempt state; sending the next attempt is left to
     * other code.
     */
    public void retry() {
        resetState();
    }

    public void redirect() {
        resetState();
    }

    public synchronized void doFinish() {
        TBSdkLog.i(TAG_NAME, getSeqNo(), "[doFinish]");
        // Reports whatever resultCode currently holds.
        sendOnFinishCallback(resultCode);
    }

    public synchronized void abortFinish() {
        // Reports -5, but the degrade-cache check in sendOnFinishCallback still reads resultCode,
        // not this code.
        sendOnFinishCallback(-5);
    }

    /**
     * Must run before stream events: it sets the time base for logs and the id that events are
     * matched against.
     */
    public void start(long startTime, Object rId) {
        startReqTime = startTime;
        setRequestId(rId);
        statistics.onStarted();
    }

    enum ErrorType {
        finish, // 完成请求，返回给上层
        degrade, // 降级到http
        retry  // 当前协议重试
    }

    private void sendOnFinishCallback(int code) {

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG_NAME, getSeqNo(), "[sendOnFinishCallback] bFinish:" + finished);
        }

        //close stream
        closeTmpStream();
        // The finished check and set share finishLock, so a finish event is emitted only while
        // finished is still false.
        synchronized (finishLock) {

            if (!finished) {
                TaskDispatcher.removeTask(mCheckTask);

                DefaultFinishEvent finishEvent = new DefaultFinishEvent(code, statistics.getStatisticData());
                statistics.onFinish(finishEvent, true);
                this.degradeHandler.onFinish(finishEvent);
                // A non-negative resultCode such as 200 clears the host's degrade cache; negative
                // codes keep it.
                if (resultCode >= 0)
                {
                    DegradeUtils.clearDegradeCache(request.getHost()); //清除降级原因
                }
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG_NAME, getSeqNo(), "[sendOnFinishCallback] " + finishEvent);
                }
            }
            finished = true;
        }

    }

    private void resetState() {
        streamId = 0;
        // tmpStream is dropped without closing and requestId is cleared, so late events of the old
        // stream fail matching until start runs again.
        bodyLength = 0;
        dataIndex = 0;
        gzipEncoded = false;
        tmpStream = null;
        mCheckTask.cancel();
        setRequestId(null);
    }

    private synchronized void onTimeout(String reason) {
        TBSdkLog.i(TAG_NAME, "[onTimeOutException]" + reason);
        // The "20S" label is fixed whatever the reason.
        statistics.onTimeoutException("20S");
        closeTmpStream();
        // Nothing happens once finished or once statistics show a response was received.
        if (!finished && !statistics.isRequestResponsed) {
            // With no network the request finishes with -10 without trying degrade; otherwise an
            // accepted degrade sets finished without a finish event.
            if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
                resultCode = -10;
                this.doFinish();
            } else {
                if (!degradeHandler.onDegrade(-10
                        , request.getHost(), request.getHostIp(), request.getIntPort())) {

                    resultCode = -10;
                    this.doFinish();

                } else {
                    //降级成功
                    finished = true;
                    statistics.onDegrade();
                }
                TBSdkLog.i(TAG_NAME, "请求已经完成");
            }
        }
    }

    @Override
    public void spdyRequestRecvCallback(SpdySession session, long len, Object rId) {
    }

    private void clearSession() {
        synchronized (mSessionLock) {
            session = null;
        }
    }

    public void onSubmitRequestError() {
        // Takes the timeout path at once, so the outcome is -10 or a degrade.
        mCheckTask.cancel();
        onTimeout("submitRequestError");
    }

    private synchronized void setRequestId(Object rId) {
        requestId = rId;
    }

    private boolean isRequestMatch(Object rId) {
        boolean matched = false;
        synchronized (this) {
            // Matching uses equals; null on either side never matches.
            if (rId != null && requestId != null) {
                matched = rId.equals(requestId);
            }
        }
        if (!matched && TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG_NAME, getSeqNo(), "requestId not match. rId:" + rId + " requestId:" + requestId);
        }
        return matched;
    }

    public String getSeqNo() {
        // Null until statistics is set.
        return statistics != null ? statistics.getSeqNo() : null;
    }

    public abstract void onDataFinished();

    public abstract void onSessionFailed(int code);

    public abstract void onStreamCloseCallback(int spdyStatusCode);

    /**
     * Receives the delivery index, the chunk or decoded length, bodyLength and the bytes.
     */
    public abstract void onDataReceiveSize(int index, int total, int compressSize, byte[] data);

    /**
     * Called after statistics and the degrade handler have seen the status.
     */
    public abstract void onResponseCode(int statusCode, Map<String, List<String>> headers);

}
