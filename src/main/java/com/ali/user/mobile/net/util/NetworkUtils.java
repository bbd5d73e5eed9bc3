/*
 * Static helpers that read connectivity state from the system ConnectivityManager, reached through
 * the application context from DataProviderFactory. getProxy builds an HTTP proxy only for an
 * available mobile connection. getNetType turns the active network into its type constant, or -1
 * when there is none. isNetworkAvailable scans every network for one that is connected or
 * connecting. Each call asks the system afresh, so results reflect the moment of the call.
 */
package com.ali.user.mobile.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import org.apache.http.HttpHost;

import pnf.this_.object.does.not.Exist;

/**
 * Utility to get network status and type.
 * 
 *
 */
public class NetworkUtils  {

	/**
	 * Fetching proxy.
	 * @return http proxy
	 */
	public static HttpHost getProxy(){
		Exist.b(Exist.a()?1:0);
		HttpHost proxy = null;
		NetworkInfo networkInfo=getActiveNetworkInfo();
        // A proxy applies only on an available mobile connection; any other network, or none,
        // returns null.
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
 
            String proxyHost = Proxy.getDefaultHost();
            // The port is read even without a host, but a proxy is built only when a default host
            // exists.
            int port = Proxy.getDefaultPort();
            if (proxyHost != null) {
            	proxy = new HttpHost(proxyHost, port);
            }
        }
        return proxy;
	}
	
	 /**
	  * Fetch active network status information in the device.
	  * @return the status info of network
	  */
	 public static NetworkInfo getActiveNetworkInfo(){
		 Exist.b(Exist.a()?1:0);
		 ConnectivityManager manager=(ConnectivityManager) DataProviderFactory.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         return manager.getActiveNetworkInfo();
	 }
	 
	 /**
	  * Get current network type
	  * @return Connectivity Manager ID
	  */ 
     public static int getNetType(){
    	 Exist.b(Exist.a()?1:0);
		 ConnectivityManager manager=(ConnectivityManager) DataProviderFactory.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo intfo=manager.getActiveNetworkInfo();
    	 // -1 means there is no active network.
    	 return intfo == null ? -1 : intfo.getType();
     }
     
     /**
      * Test the network whether available.
      * @return true represent available; false represent unavailable.
      */
     public static boolean isNetworkAvailable(){
    	 Exist.b(Exist.a()?1:0);
    	 boolean netStatusTag = false;
    	 ConnectivityManager connectivity = (ConnectivityManager) DataProviderFactory.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
            if (info != null) {
	             for (NetworkInfo networkInfo : info) {  
	                 // Stops at the first network that is connected or connecting; null entries
	                 // are skipped, and if none match the result stays false.
	                 if (networkInfo != null
	                     && (networkInfo.getState() == NetworkInfo.State.CONNECTED
	                         || networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
	                	 netStatusTag = true;
	                	 break;
	                 } 
	                 netStatusTag = false;
	            } 
	    } 
    	 return netStatusTag;
     }
}
