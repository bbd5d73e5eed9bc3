/*
 * Keeps the device's current network kind (status) and carrier access-point tag (netType) in
 * static fields, and answers availability, proxy and Wi-Fi questions from them. startListener
 * registers a connectivity broadcast receiver once and takes a first reading. Each broadcast is
 * only queued to TaskDispatcher as a ReceiverEvent rather than handled inline. checkNetworkStatus
 * reads the active NetworkInfo, maps it to a NetworkStatus and netType, and queues a
 * NetworkStatusEvent only when status actually changed. The proxy helpers read the platform's
 * default proxy before Honeycomb and JVM system properties from Honeycomb on.
 */
package anetwork.channel.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.apache.http.HttpHost;

import pnf.this_.object.does.not.Exist;

import unnamed.AppStateHelper;
import unnamed.GlobalInitializer;
import unnamed.NetworkClassifier;
import unnamed.NetworkStatusEvent;
import unnamed.ReceiverEvent;
import unnamed.TaskDispatcher;
import unnamed.TaskMessage;

public class NetworkStatusHelper {
    private static final String LOG_TAG = "ANet.NetworkStatusHelper";
    /**
     * Set only by startListener; until then isNetworkConnected returns false and getHttpsProxyInfo
     * returns null.
     */
    static Context appContext = null;
    /**
     * On mobile this is derived from NetworkInfo extra info, on Wi-Fi it is empty, and it is
     * "other" initially or when no known tag matches.
     */
    private static String netType = "other";
    /**
     * Volatile because it is read without locking while checkNetworkStatus rewrites it. NONE means
     * not yet read or an unclassified mobile subtype; NO means no connected network.
     */
    static volatile NetworkStatus status = NetworkStatus.NONE;
    private static boolean listenerStarted = false;
    /**
     * Returned by isIpRequest on a mobile cmwap connection in place of the proxy test.
     */
    public static boolean isCMWapIpRequest = true;

    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does no work on the broadcast thread beyond queuing a ReceiverEvent that carries
            // this receiver and the context.
            Exist.mark(Exist.isActive() ? 1 : 0);
            TaskDispatcher.sendTask(new TaskMessage(new ReceiverEvent(this, context)));
        }
    };

    public NetworkStatusHelper() {}

    /**
     * Only the first call with a non-null context registers; later calls do nothing, even with a
     * different context, until stopListener.
     */
    public static synchronized void startListener(Context context) {
        if (!listenerStarted && context != null) {
            listenerStarted = true;
            // checkNetworkStatus uses the passed context directly, so it works before appContext
            // is assigned below.
            registerListener(context);
            checkNetworkStatus(context);
            appContext = context;
        }
    }

    /**
     * Resetting listenerStarted lets a later startListener register again; appContext and status
     * keep their last values. If the receiver is not registered, Android's
     * IllegalArgumentException propagates.
     */
    public void stopListener(Context context) {
        if (context != null) {
            synchronized (context) {
                context.unregisterReceiver(networkReceiver);
            }
            listenerStarted = false;
        }
    }

    public static NetworkStatus getStatus() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return status;
    }

    /**
     * In the background, the answer comes straight from the live connectivity query. In the
     * foreground, a cached status other than NO or NONE is trusted, e.g. WIFI returns true without
     * asking the system. For NO or NONE a live query decides, and if it finds a connection it also
     * refreshes status.
     */
    public static boolean isNetworkAvailable() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        boolean ret = true;
        if (AppStateHelper.isAppBackground()) {
            ret = isNetworkConnected();
        } else if (status == NetworkStatus.NO || status == NetworkStatus.NONE) {
            if (isNetworkConnected()) {
                checkNetworkStatus(appContext);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public static boolean isNetworkConnected() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // Asks the system on every call instead of using status; false when appContext is unset,
        // there is no active network, or the query throws.
        boolean isConnected = false;
        if (appContext != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo info = manager.getActiveNetworkInfo();
                if(info != null) {
                    isConnected = info.isConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isConnected;
    }

    public static String getNetType() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return netType;
    }

    public static boolean isProxy() {
        // Wi-Fi counts only when getWifiProxy finds a proxy. A mobile status counts when
        // GlobalInitializer reports an HTTP proxy or netType contains "wap", e.g. G3 with cmwap
        // gives true.
        Exist.mark(Exist.isActive() ? 1 : 0);
        return (status == NetworkStatus.WIFI && getWifiProxy() != null)
                || (status.isMobile() && (GlobalInitializer.getHttpProxy() != null || netType.contains("wap")));
    }

    public static boolean isIpRequest() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // On cmwap the switch decides; in every other case the result is exactly !isProxy().
        if (status.isMobile() && netType.equals("cmwap")) {
            return isCMWapIpRequest;
        }
        return !isProxy();
    }

    public static String getProxyType() {
        // Tests run in priority order: a Wi-Fi proxy gives "proxy", then a wap tag gives "wap",
        // then a global HTTP proxy gives "auth", else "". A cmwap connection with a global proxy
        // therefore reports "wap".
        Exist.mark(Exist.isActive() ? 1 : 0);
        return (status == NetworkStatus.WIFI && getWifiProxy() != null) ?
                "proxy" : (status.isMobile() && netType.contains("wap")) ?
                "wap" : (status.isMobile() && GlobalInitializer.getHttpProxy() != null) ? "auth" : "";
    }

    /**
     * Listens only for CONNECTIVITY_ACTION. A registration failure is printed and swallowed, and
     * startListener still leaves listenerStarted true.
     */
    private static void registerListener(Context context) {
        if (context != null) {
            synchronized (context) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    context.registerReceiver(networkReceiver, filter);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void checkNetworkStatus(Context context) {
        try {
            // Compared with status after the update so that only a real transition queues an
            // event; a null context leaves status unchanged and queues nothing.
            NetworkStatus oldStatus = status;
            if (context != null) {
                android.net.NetworkInfo info = null;
                // The context lock is shared with registration and unregistration. A Throwable
                // from getActiveNetworkInfo leaves info null, which reads as NO.
                synchronized (context) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        try {
                            info = connectivityManager.getActiveNetworkInfo();
                        } catch (Throwable t) {
                        }
                    }
                }
                // On NO, netType keeps its previous value.
                if (info == null || !info.isConnected()) {
                    status = NetworkStatus.NO;
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int subType = info.getSubtype();
                        // Within 2G, the exact subtype picks CDMA or EDGE, and any other 2G
                        // subtype falls to GPRS; a class outside NO, 2G, 3G and 4G gives NONE.
                        switch (NetworkClassifier.getNetworkClass(subType)) {
                            case NET_NO:
                                status = NetworkStatus.NO;
                                break;
                            case NET_2G:
                                if (subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                                    status = NetworkStatus.CDMA;
                                } else if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                                    status = NetworkStatus.EDGE;
                                } else
                                    status = NetworkStatus.GPRS;
                                break;
                            case NET_3G:
                                status = NetworkStatus.G3;
                                break;
                            case NET_4G:
                                status = NetworkStatus.G4;
                                break;
                            default:
                                status = NetworkStatus.NONE;
                                break;
                        }
                        String extra = info.getExtraInfo();
                        // If extra info is empty, netType becomes "other".
                        if (TextUtils.isEmpty(extra)) {
                            netType = "other";
                        } else {
                            // Lowercased so matching ignores case. Checks run in order and the
                            // first contained tag wins, with the wap tags tested before the net
                            // tags.
                            extra = extra.toLowerCase();
                            if (extra.contains("cmwap")) {
                                netType = "cmwap";
                            } else if (extra.contains("uniwap")) {
                                netType = "uniwap";
                            } else if (extra.contains("3gwap")) {
                                netType = "3gwap";
                            } else if (extra.contains("ctwap")) {
                                netType = "ctwap";
                            } else if (extra.contains("cmnet")) {
                                netType = "cmnet";
                            } else if (extra.contains("uninet")) {
                                netType = "uninet";
                            } else if (extra.contains("3gnet")) {
                                netType = "3gnet";
                            } else if (extra.contains("ctnet")) {
                                netType = "ctnet";
                            } else {
                                netType = "other";
                            }
                        }
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Clearing netType means the wap-based proxy checks never match on Wi-Fi.
                        // Connected types other than mobile and Wi-Fi leave both fields at their
                        // last values.
                        status = NetworkStatus.WIFI;
                        netType = "";
                    }
                }
            }
            if (oldStatus != status) {
                dispatchStatusChange(status);
            }
        } catch (Exception e) {
            // Failures are only logged; status keeps whatever was assigned before the exception.
            TBSdkLog.e(LOG_TAG, "checkNetworkStatus failed", e);
        }
    }

    private static void dispatchStatusChange(NetworkStatus curStatus) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        TaskDispatcher.sendTask(new TaskMessage(new NetworkStatusEvent(curStatus)));
    }

    /**
     * Before Honeycomb, the platform default proxy is used only when the active network is
     * available and mobile. From Honeycomb on, the https.proxyHost and https.proxyPort system
     * properties are read, yet appContext must still be set.
     */
    public static HttpHost getHttpsProxyInfo() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        HttpHost httpHost = null;
        if (appContext != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                NetworkInfo netInfo = null;
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (netInfo != null && netInfo.isAvailable() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    if (proxyHost != null) {
                        httpHost = new HttpHost(proxyHost, proxyPort);
                    }
                }
            } else {
                String hostName = System.getProperty("https.proxyHost");
                String port = System.getProperty("https.proxyPort");
                if (!TextUtils.isEmpty(hostName)) {
                    // A host with a missing or non-numeric port means no proxy.
                    try {
                        httpHost = new HttpHost(hostName, Integer.parseInt(port));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return httpHost;
    }

    public static HttpHost getWifiProxy() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        HttpHost httpHost = null;
        // Unlike getHttpsProxyInfo, this needs no appContext, reads the http rather than https
        // properties, and applies only while status is WIFI.
        if (status == NetworkStatus.WIFI) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                String host = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (host != null) {
                    httpHost = new HttpHost(host, port);
                }
            } else {
                try {
                    // The port is parsed before the host is read, so a missing or non-numeric port
                    // yields null even when a host is set.
                    int port = Integer.parseInt(System.getProperty("http.proxyPort"));
                    String proxyHost = System.getProperty("http.proxyHost");
                    if (!StringUtils.isEmpty(proxyHost)) {
                        httpHost = new HttpHost(proxyHost, port);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return httpHost;
    }

    public static String getWifiBSSID() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String BSSID = null;
        // Null unless status is WIFI and WifiManager returns connection info.
        if (status == NetworkStatus.WIFI) {
            WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    BSSID = wifiInfo.getBSSID();
                }
            }
        }
        return BSSID;
    }

    public static String getWifiSSID() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String SSID = null;
        // Gated the same way as getWifiBSSID; the SSID is returned exactly as WifiInfo reports it.
        if (status == NetworkStatus.WIFI) {
            WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    SSID = wifiInfo.getSSID();
                }
            }
        }
        return SSID;
    }

    public static String getNetworkDetail() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String networkDetail = null;
        try {
            // Example with status G3 and netType cmwap: " Network detail:  status=G3 type=cmwap
            // proxy=wap", with no host or port, because getWifiProxy returns null off Wi-Fi. Any
            // exception returns null rather than a partial string.
            StringBuilder networkBuilder = new StringBuilder(" Network detail: ");
            networkBuilder.append(" status=").append(getStatus())
                    .append(" type=").append(getNetType());
            if (status == NetworkStatus.WIFI) {
                networkBuilder.append(" BSSID=").append(getWifiBSSID());
                networkBuilder.append(" SSID=").append(getWifiSSID());
            }
            if (isProxy()) {
                String proxyType = getProxyType();
                networkBuilder.append(" proxy=").append(proxyType);
                HttpHost wifiProxy = NetworkStatusHelper.getWifiProxy();
                if (wifiProxy != null) {
                    networkBuilder.append(" proxyHost=").append(wifiProxy.getHostName());
                    networkBuilder.append(" proxyPort=").append(wifiProxy.getPort());
                }
            }
            networkDetail = networkBuilder.toString();
        } catch (Exception e) {
        }
        return networkDetail;
    }

    public enum NetworkStatus {
        /**
         * GPRS, CDMA and EDGE are the 2G kinds, and G3 and G4 join them as mobile; WIFI, NO and
         * NONE are not mobile.
         */
        NONE, NO, GPRS, CDMA, EDGE, G3, G4, WIFI;

        public boolean is2G() {
            Exist.mark(Exist.isActive() ? 1 : 0);
            return this == GPRS || this == CDMA || this == EDGE;
        }

        public boolean isMobile() {
            Exist.mark(Exist.isActive() ? 1 : 0);
            return is2G() || this == G3 || this == G4;
        }

        public String getType() {
            Exist.mark(Exist.isActive() ? 1 : 0);
            // 2G kinds collapse to "2G", G3 and G4 become "3G" and "4G", and the rest use the
            // constant name, e.g. EDGE gives "2G" and WIFI gives "WIFI".
            return is2G() ? "2G" : this == G3 ? "3G" : this == G4 ? "4G" : toString();
        }
    }

}
