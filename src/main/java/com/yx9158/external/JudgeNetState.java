/*
 * Reports whether the device currently has an active network that is connected, asking the system
 * connectivity service each time.
 */
package com.yx9158.external;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JudgeNetState {

	/**
	 * 有已连接的网络时返回 true
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, as when offline, the result is false rather than an exception.
		return info != null && info.isConnected();
	}
}
