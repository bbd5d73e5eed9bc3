/*
 * Reads Wi-Fi and network details from Android's WifiManager and the Java network interfaces, and
 * returns them as strings. Only getIPAddress can return null; the other getters fall back to "".
 * The manager and a connection-info snapshot live in static fields that are filled lazily. Each
 * Wi-Fi getter calls checkNull, which runs init only while the manager is still null, so the
 * snapshot is taken once and then reused. getWifiMac also stores the last valid MAC in shared
 * preferences and falls back to it.
 */
package com.ali.user.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * NetWork Info Util
 *
 */
public class NetWorkInfoUtil {
	/**
	 * LOG TAG
	 */
	private static final String TAG = "login.NetWorkInfoUtil";
	/**
	 * WifiManager
	 */
	private static WifiManager mWifiManager;
	/**
	 * WifiInfo
	 */
	private static WifiInfo mWifiInfo;
	
	/**
	 * Accepts exactly six colon-separated pairs of uppercase hex digits. getWifiMac uppercases
	 * first, so "aa:bb:cc:dd:ee:ff" passes as "AA:BB:CC:DD:EE:FF", while "AABBCCDDEEFF" or
	 * dash-separated forms fail.
	 */
	private final static Pattern pattern = Pattern.compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
	
	/**
	 * init
	 */
	public static void init(){
		// Without an application context nothing is assigned and both fields stay null, so the
		// getters return their empty results and the next getter call tries init again.
		if(DataProviderFactory.getApplicationContext() != null){
			try{
				mWifiManager = (WifiManager) DataProviderFactory.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// Connection info is read only here, so later getters see the connection as it was
				// at the first successful init, not as it is now.
				mWifiInfo = mWifiManager.getConnectionInfo();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	/**
         * get WI-FI MAC Address
         * @return Wi-Fi mac address
         */
        @SuppressLint("DefaultLocale")
        public static String getWifiMac() {
                String mac = null;
                checkNull();
                try {
                        // A disabled radio or a missing snapshot leaves mac null, which sends the
                        // block below to the stored value instead.
                        if (mWifiManager != null && mWifiManager.isWifiEnabled() && null != mWifiInfo) {
                                mac = mWifiInfo.getMacAddress().toUpperCase().trim();
                                // An all-zero or malformed address becomes "", so it is neither
                                // returned as a live value nor written over the stored one.
                                if("00:00:00:00:00:00".equals(mac) || !pattern.matcher(mac).matches()){
                            		mac = "";
                                }
                        }
                } catch (Exception e) {
                        AliUserLog.e(TAG, "NetWorkInfoUtil.getWifiMac()", e);
                        // An exception while reading leaves mac null or partly processed. The
                        // method returns early and skips both the preference read and the write.
                        return mac == null ? "" : mac;
                }
                try{
                	// Null or "" means there is no usable live address, so the last saved one is
                	// read. A valid live address is saved, so a later call with Wi-Fi off still
                	// returns it.
                	if(mac == null || "".equals(mac)){
                		// With a null context the call on app throws and is logged below. The
                		// method then returns "" in this branch, or the live mac in the write
                		// branch.
                		Context app = DataProviderFactory.getApplicationContext();
                		mac = app.getSharedPreferences("aliuserSP", Context.MODE_PRIVATE).getString("mac_address", null);
                	}else{
                		Context app = DataProviderFactory.getApplicationContext();
                		SharedPreferences.Editor editor = app.getSharedPreferences("aliuserSP", Context.MODE_PRIVATE).edit();
                		editor.putString("mac_address", mac);
                		// commit writes synchronously before returning.
                		editor.commit();
                	}
                }catch(Exception e){
                	AliUserLog.e(TAG, "NetWorkInfoUtil.getWifiMac()", e);
                }                
                return mac == null ? "" : mac;
        }

	/**
	 * get WI-FI Node Name
	 * 
	 * @return Wi-Fi node name
	 */
	public static String getWifiNodeName() {
		// Returns the same value as getSsid.
		return getSsid();
	}

	/**
	 * get Wi-Fi BSSID
	 * 
	 * @return Wi-Fi BSSID
	 */
	public static String getBssid() {
		checkNull();
		String bssid = null;
		try {
			// No snapshot, for example because there is no application context yet, gives ""
			// rather than null.
			if(mWifiInfo == null){
				return "";
			}
			bssid = mWifiInfo.getBSSID();
		} catch (Exception e) {
			AliUserLog.e(TAG, "NetWorkInfoUtil.getBssid()", e);
		}
		return  bssid == null ? "" : bssid.trim();
	}

	/**
	 * ssid
	 * 
	 * @return WIFI SSID
	 */
	public static String getSsid() {
		checkNull();
		String ssid = null;
		try {
			if(mWifiInfo == null){
				return "";
			}
			ssid = mWifiInfo.getSSID();
		} catch (Exception e) {
			AliUserLog.e(TAG, "NetWorkInfoUtil.getSsid()", e);
		}
		return ssid == null ? "" : ssid.trim();
	}

	/**
	 * get WI-FI Active Status
	 * 
	 * @return "true" if Wi-Fi is enabled and has an IP address
	 */
	public static String getActive() {
		checkNull();
		// An address of 0 means the snapshot had no IP assigned. The boolean is returned as the
		// string "true" or "false".
		int ipAddress = mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
		boolean isAvtive = mWifiManager != null && mWifiManager.isWifiEnabled() && (ipAddress != 0);
		return isAvtive + "";
	}
	
	/**
	 * get local ip address
	 * 
	 * @return ip address of the local device
	 */
	public static String getIPAddress() {
		try {
                        // Walks interfaces in the order the platform lists them and returns the
                        // first non-loopback address of any family, so an IPv6 address can come
                        // before IPv4. Returns null, not "", when nothing is found or the lookup
                        // throws.
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			AliUserLog.e(TAG, "NetWorkInfoUtil.getIPAddress()", e);
		}
		return null;
	}
	
	
	/**
	 * check WifiManager is null
	 */
	private static void checkNull() {
		// Only the manager is checked, so a null snapshot alongside a set manager is not
		// refreshed.
		if (mWifiManager == null) {
			init();
		}
	}
}
