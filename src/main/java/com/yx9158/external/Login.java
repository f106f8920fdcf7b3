/*
 * Singleton that builds signed login and registration requests. Both methods read PID, PKEY and a
 * target URL from the app's manifest meta-data, fill a map with user fields, add Flag as Util.md5
 * of the concatenated fields plus PKEY, and return what YXHttpPost.getAsyncHttpRequest gives for
 * that map and URL. PKEY goes into the hash but is never put in the map.
 */
package com.yx9158.external;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class Login {
	
	private Login() {

	}

	static Login login = new Login();

	public static Login getInstance() {
		return login;
	}

	public HttpPostResultVo tologin(String UserName, String UserPassword,Context context) throws PackageManager.NameNotFoundException {
		
		Map<String, String> map=new HashMap<String, String>();
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		// Each meta-data key must be present; a missing one makes get return null and toString
		// throw NullPointerException.
		String PID=appInfo.metaData.get("PID").toString();
		String PKEY=appInfo.metaData.get("PKEY").toString();
		String tolog=appInfo.metaData.get("toLogin").toString();
		map.put("UserName", UserName);
		map.put("UserPassword", UserPassword);
		map.put("PID", PID);
		// The order UserName+UserPassword+PID+PKEY fixes the hash; reordering or adding a field
		// changes Flag.
		map.put("Flag", Util.md5(UserName+UserPassword+PID+PKEY));
		return YXHttpPost.getAsyncHttpRequest(map,tolog, context);
	}
	
	
	public HttpPostResultVo toregister(String UserName, String UserPassword,Context context) throws PackageManager.NameNotFoundException {
		
		Map<String, String> map=new HashMap<String,String>();	
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		String PID=appInfo.metaData.get("PID").toString();
		String PKEY=appInfo.metaData.get("PKEY").toString();
        String unit =Build.MODEL;  
        TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        // getDeviceId and getLine1Number need the phone-state permission and can return null,
        // which goes into the map unchanged.
        String imei = tm.getDeviceId();
        String phone=tm.getLine1Number();
        String introduction=appInfo.metaData.get("introduction").toString();
        String toreg=appInfo.metaData.get("toRegister").toString();
        map.put("UserName", UserName);
		map.put("UserPassword", UserPassword);
		map.put("PID", PID);
		map.put("imei", imei);
		map.put("unit",unit);
		map.put("phone",phone);
		map.put("introduction",introduction);
		// Unlike login, the signature puts introduction between UserPassword and PID.
		map.put("Flag", Util.md5(UserName+UserPassword+introduction+PID+PKEY));
		return YXHttpPost.getAsyncHttpRequest(map,toreg, context);
	}

}
