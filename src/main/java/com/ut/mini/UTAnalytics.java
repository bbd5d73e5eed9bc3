/*
 * Process-wide singleton that holds the default tracker and the values added to each hit.
 * UTTracker.send calls stamp, which copies the hit and adds the channel, app version, app key and
 * signature when they are set. setContext only forwards the context to UTMCStatConfig.
 */
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.sign.IUTRequestAuthentication;

import java.util.Map;
import java.util.TreeMap;

/**
 * UT 埋点入口. No analytics server is reached: the default tracker keeps what it is given, each
 * hit stamped with the channel, app version, app key and signature set here.
 */
public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    private Application application;
    private String channel;
    private String appVersion;
    private IUTRequestAuthentication requestAuthentication;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setContext(Context context) {
        UTMCStatConfig.getInstance().setContext(context);
    }

    public void setAppApplicationInstance(Application application) {
        this.application = application;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setRequestAuthentication(IUTRequestAuthentication requestAuthentication) {
        this.requestAuthentication = requestAuthentication;
    }

    Map<String, String> stamp(Map<String, String> hits) {
        // A TreeMap sorts the keys, so equal hits give the same text to sign; the caller's map
        // stays unchanged.
        Map<String, String> log = new TreeMap<String, String>(hits);
        if (channel != null) {
            log.put("_channel", channel);
        }
        if (appVersion != null) {
            log.put("_appVersion", appVersion);
        }
        // Read once into a local so that both calls below use the same signer even if it is
        // replaced meanwhile.
        IUTRequestAuthentication authentication = requestAuthentication;
        if (authentication != null) {
            log.put("_appkey", authentication.getAppkey());
            // The signed text is the map as built so far. For example, hit eventLabel=x with
            // channel c and key k gives "{_appkey=k, _channel=c, eventLabel=x}".
            log.put("_sign", authentication.getSign(log.toString()));
        }
        return log;
    }
}
