/*
 * Singleton that builds, but does not send, a recharge URL: it reads Version, PID, PKEY and a base
 * URL from manifest meta-data and appends every field plus an md5 Flag as a query string.
 */
package com.yx9158.external;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Payment {
	
	private Payment() {

	}

	public static Payment payment = new Payment();

	public static Payment getInstance() {
		return payment;
	}

	public String toRecharge(String UserName, String ServerNum, String PlayerName,
			String orderId, String Amount,String extra,Context context) throws PackageManager.NameNotFoundException {
		
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		String Version=appInfo.metaData.get("Version").toString();
		String PID=appInfo.metaData.get("PID").toString();
		String PKEY=appInfo.metaData.get("PKEY").toString();
		String torech=appInfo.metaData.get("torecharge").toString();	
		// Flag leaves out PlayerName and extra but includes PKEY.
		String Flag=Util.md5(Version+PID+UserName+ServerNum+orderId+Amount+PKEY);
		// No separator is added before Version, so the torecharge value must already end in '?' or
		// '&'; values are appended as given, unencoded.
		String url=torech+"Version="+Version+"&"+"PID="+PID+"&"+"UserName="+UserName+"&"+"ServerNum="+ServerNum+"&"+"PlayerName="+PlayerName+"&"+
		"orderId="+orderId+"&"+"Amount="+Amount+"&"+"extra="+extra+"&"+"Flag="+Flag;
		return url;
	}

}
