/*
 * Reports online only when the Wi-Fi or mobile network is connected; each is checked for null
 * because a device may lack that network type.
 */
package com.mivanix.tickets.Api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Net {
	public static Boolean Is (Context context){
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo mData=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    		
		    return ((mWifi != null && mWifi.isConnected()) || (mData != null && mData.isConnected()));
	}
	
}
