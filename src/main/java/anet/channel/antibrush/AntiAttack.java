/*
 * Runs a verification-code challenge for network requests. handleAntiAttack lets one challenge run
 * at a time through the handling flag and stores the listener. It then sends the check-code
 * request on one executor and schedules a 60-second timeout task on another. A CheckCodeDO parsed
 * from the response headers can be shown through an in-app activity intent, its image loaded with
 * parseCheckCodeImageData, and the user's code submitted with parseCheckCodeValidateResult.
 * notifyAntiAttackListener calls the listener once, clears it and releases the flag so that a new
 * challenge can start.
 */
package anet.channel.antibrush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import anet.channel.Session;
import anet.channel.util.ALog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AntiAttackTimeoutTask;
import unnamed.ExecutorHolder;
import unnamed.GlobalContext;
import unnamed.HeaderUtils;
import unnamed.RequestConfig;
import unnamed.RequestSender;
import unnamed.SendRequestTask;

public class AntiAttack {
    public static final String CHECK_CODE_DOMAIN_KEY = "checkcode";
    public static final String ANTI_ATTACK_ACTIVITY_ACTION = "mtopsdk.mtop.antiattack.checkcode.validate.activity_action";
    public static final String ANTI_ATTACK_FROM_AWCN = "fromawcn";
    /**
     * Assigned only after handling has been won, and cleared right after its one callback.
     */
    private static volatile AntiAttack.AntiAttackListener listener = null;
    /**
     * compareAndSet(false, true) in handleAntiAttack admits only the first caller. Later callers
     * are refused until notifyAntiAttackListener resets the flag.
     */
    private static AtomicBoolean handling = new AtomicBoolean(false);
    /**
     * Future of the pending timeout. parseCheckCodeValidateResult cancels it once a validation
     * response has been handled.
     */
    private static ScheduledFuture<?> antiAttackTask;
    public static final int ANTI_ATTACK_CODE = 419;
    public static final String SUCCESS = "success";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String Location = "Location";
    public static final String EXT_LOCATION = "x-location-ext";

    public static CheckCodeDO getCheckCodeDO(String checkCodeUrl) {
        return fetchCheckCodeDO(checkCodeUrl);
    }

    public static void showCheckCodeActivity(CheckCodeDO checkDO) {
        startCheckCodeActivity(checkDO);
    }

    public static void finishAntiAttack(boolean success, String cookie) {
        notifyAntiAttackListener(success, cookie);
    }

    /**
     * Returns false, with no side effects, when the URL is empty, the listener is null or a
     * challenge is already running. The listener is stored before any task is scheduled.
     */
    public static boolean handleAntiAttack(String checkCodeUrl, AntiAttack.AntiAttackListener listener) {
        boolean result = false;
        if(!TextUtils.isEmpty(checkCodeUrl) && listener != null && handling.compareAndSet(false, true)) {
            AntiAttack.listener = listener;
            scheduleAntiAttack(checkCodeUrl);
            result = true;
        }

        return result;
    }

    public static boolean isAntiAttackHandling() {
        return handling.get();
    }

    private static void scheduleAntiAttack(final String checkCodeUrl) {
        // Only the timeout's future is kept, so only the timeout can be cancelled later. The send
        // task cannot.
        ExecutorHolder.getSendScheduledExecutor().execute(new SendRequestTask(checkCodeUrl));
        antiAttackTask = ExecutorHolder.getScheduledExecutor().schedule(new AntiAttackTimeoutTask(), 60000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The listener is called at most once per registration, because it is set to null afterwards.
     * handling is reset even when no listener is present, so a repeated call reports nothing.
     */
    private static void notifyAntiAttackListener(boolean success, String cookie) {
        if(listener != null) {
            listener.onAntiAttackResult(success, cookie);
            listener = null;
        }

        handling.compareAndSet(true, false);
    }

    /**
     * Returns null for an empty URL, a non-200 response or any thrown error. Otherwise the
     * challenge data is read from the response headers, not from the body.
     */
    private static CheckCodeDO fetchCheckCodeDO(String checkCodeUrl) {
        CheckCodeDO checkDO = null;
        if(TextUtils.isEmpty(checkCodeUrl)) {
            ALog.e("get getCheckCodeDO param error", (String)null, new Object[0]);
        } else {
            try {
                RequestSender sender = new RequestSender(GlobalContext.getContext(), new RequestConfig((String)null, (String)null, (String)null));
                HeaderUtils.HttpResponse httpResponse = sender.syncRequest(new URL(checkCodeUrl), Session.Method.GET, null, null);
                if(httpResponse != null && httpResponse.httpCode == 200) {
                    checkDO = parseCheckCodeDO(httpResponse.header);
                }
            } catch (Throwable e) {
                ALog.e("get getCheckCodeDO error", (String)null, e, new Object[0]);
            }
        }

        return checkDO;
    }

    private static void startCheckCodeActivity(CheckCodeDO checkDO) {
        if(checkDO != null && checkDO.isValid()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("checkcode", checkDO);
            bundle.putBoolean("fromawcn", true);
            intent.putExtras(bundle);
            intent.setAction("mtopsdk.mtop.antiattack.checkcode.validate.activity_action");
            // setPackage keeps the implicit action inside this app. FLAG_ACTIVITY_NEW_TASK lets a
            // context that is not an activity start it.
            intent.setPackage(GlobalContext.getContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ALog.e("DefaultAntiBrushListener", (String)null, new Object[]{"checkDO", checkDO.toString()});
            GlobalContext.getContext().startActivity(intent);
        } else {
            ALog.e("handleAntiBrush fail checkCodeDO null or invalid", (String)null, new Object[0]);
        }

    }

    /**
     * Reads the "image" and "check" headers, then one header for each CheckCodeFieldEnum value,
     * into checkParams keyed by field name. A null header map gives null.
     */
    private static CheckCodeDO parseCheckCodeDO(Map<String, List<String>> headers) {
        CheckCodeDO checkCodeDO;
        if(headers == null) {
            checkCodeDO = null;
        } else {
            checkCodeDO = new CheckCodeDO();
            checkCodeDO.imageUrl = HeaderUtils.getSingleHeaderFieldByKey(headers, "image");
            checkCodeDO.checkPath = HeaderUtils.getSingleHeaderFieldByKey(headers, "check");
            HashMap<String, String> checkParams = new HashMap<>();
            CheckCodeDO.CheckCodeFieldEnum[] fieldEnums = CheckCodeDO.CheckCodeFieldEnum.values();
            int fieldCount = fieldEnums.length;

            for(int i = 0; i < fieldCount; ++i) {
                CheckCodeDO.CheckCodeFieldEnum checkCodeFieldEnum = fieldEnums[i];
                checkParams.put(checkCodeFieldEnum.getField(), HeaderUtils.getSingleHeaderFieldByKey(headers, checkCodeFieldEnum.getField()));
            }

            checkCodeDO.checkParams = checkParams;
        }

        return checkCodeDO;
    }

    /**
     * Returns the body bytes of a 200 response and null otherwise. A null response makes the error
     * log's read of httpCode throw; the catch handles that, so null is returned in that case too.
     */
    public static byte[] parseCheckCodeImageData(String imageUrl) {
        byte[] imgData = null;
        if(TextUtils.isEmpty(imageUrl)) {
            ALog.e("parseCheckCodeImageData url null", (String)null, new Object[0]);
        } else {
            try {
                RequestSender sender = new RequestSender(GlobalContext.getContext(), new RequestConfig((String)null, (String)null, (String)null));
                HeaderUtils.HttpResponse httpResponse = sender.syncRequest(new URL(imageUrl), Session.Method.GET, null, null);
                if(httpResponse != null && httpResponse.httpCode == 200) {
                    imgData = httpResponse.out;
                } else {
                    ALog.e("parseCheckCodeImageData get data fail", (String)null, new Object[]{"code", Integer.valueOf(httpResponse.httpCode)});
                }
            } catch (Throwable e) {
                ALog.e("get getCheckCodeDO error", (String)null, e, new Object[0]);
            }
        }

        return imgData;
    }

    /**
     * Puts the user's code into checkParams under "code", which changes the passed CheckCodeDO,
     * then requests the validate URL. The listener hears of success only from a 200 response whose
     * "success" header is "true". A 200 without that header, a non-200 response or a thrown error
     * all leave the listener and handling unchanged. Bad arguments or an empty URL report failure
     * with a null cookie.
     */
    public static boolean parseCheckCodeValidateResult(String code, CheckCodeDO checkDO) {
        if(!TextUtils.isEmpty(code) && checkDO != null && checkDO.isValid()) {
            checkDO.checkParams.put("code", code);
            String validateUrlStr = buildValidateUrl(checkDO.checkPath, checkDO.checkParams);
            if(TextUtils.isEmpty(validateUrlStr)) {
                ALog.e("parseCheckCodeValidateResult url null", (String)null, new Object[0]);
                notifyAntiAttackListener(false, (String)null);
                return false;
            } else {
                boolean result = false;

                try {
                    RequestSender sender = new RequestSender(GlobalContext.getContext(), new RequestConfig((String)null, (String)null, (String)null));
                    HeaderUtils.HttpResponse httpResponse = sender.syncRequest(new URL(validateUrlStr), Session.Method.GET, null, null);
                    if(httpResponse != null && httpResponse.httpCode == 200) {
                        // This variable first holds the "success" header and is then reused for
                        // the Set-Cookie value.
                        String cookie = HeaderUtils.getSingleHeaderFieldByKey(httpResponse.header, "success");
                        if("true".equals(cookie)) {
                            result = true;
                            cookie = HeaderUtils.getSingleHeaderFieldByKey(httpResponse.header, "Set-Cookie");
                            // The listener hears of success even when no Set-Cookie value is
                            // present; the cookie is then empty.
                            notifyAntiAttackListener(true, cookie);
                        }

                        ALog.e("parseCheckCodeValidateResult", (String)null, new Object[]{"ret", Boolean.valueOf(result)});
                    } else {
                        ALog.e("parseCheckCodeValidateResult fail.", (String)null, new Object[]{"result", Integer.valueOf(httpResponse.httpCode)});
                    }

                    // false means a timeout task that is already running is not interrupted. This
                    // point is reached after any handled response, successful or not.
                    if(antiAttackTask != null) {
                        antiAttackTask.cancel(false);
                        antiAttackTask = null;
                    }
                } catch (Throwable e) {
                    result = false;
                    ALog.e("get getCheckCodeDO error", (String)null, e, new Object[0]);
                }

                return result;
            }
        } else {
            ALog.e("parseCheckCodeValidateResult param error", (String)null, new Object[0]);
            notifyAntiAttackListener(false, (String)null);
            return false;
        }
    }

    private static String buildValidateUrl(String path, Map<String, String> params) {
        StringBuilder buffer = new StringBuilder();

        try {
            if(TextUtils.isEmpty(path)) {
                return "";
            }

            if(!path.startsWith("http://") && !path.startsWith("https://")) {
                buffer.append("http://");
            }

            buffer.append(path);
            if(params != null) {
                StringBuilder query = new StringBuilder();
                Set<Map.Entry<String, String>> entries = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if(!TextUtils.isEmpty(entry.getKey())) {
                        String key = URLEncoder.encode(entry.getKey(), "utf-8");
                        String value = URLEncoder.encode(entry.getValue(), "utf-8");
                        query.append(key).append("=").append(value);
                        // Whether "&" is added depends only on whether another entry follows, even
                        // when that entry has an empty key and is then skipped.
                        if(iterator.hasNext()) {
                            query.append("&");
                        }
                    }
                }

                // When the path already has a "?", the query follows the path's own parameters
                // after a "&".
                if(!TextUtils.isEmpty(query.toString())) {
                    buffer.append(path.indexOf("?") == -1 ? "?" : "&").append(query);
                }
            }
        } catch (Throwable e) {
            ALog.e("buildValidateUrlStr build full urlStr error", (String)null, e, new Object[0]);
        }

        return buffer.toString();
    }

    /**
     * Receives the single outcome of a challenge: true with the Set-Cookie value, or false. When
     * the failure comes from this class's own checks, the cookie is null.
     */
    public interface AntiAttackListener {
        void onAntiAttackResult(boolean success, String cookie);
    }
}
