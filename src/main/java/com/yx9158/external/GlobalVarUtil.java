/*
 * Static wrappers over SharedPreferences for String, int and Long values. Activity variants use
 * getPreferences, whose file belongs to that Activity's class; application variants take a file
 * name that any Context in the app can open. Each setter puts one value and commits; each getter
 * returns def when the key is missing.
 */
package com.yx9158.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局变量（SharedPreferences）操作类
 * 
 * @获取全局变量 getValue()
 * @设置全局变量 setValue()
 * 
 */
public class GlobalVarUtil {

	/**
	 * 获取当前Activity的全局变量
	 */
	public static String getValue(String key, Activity activity, String def) {
		// Keyed by the Activity's class, so a value written from one Activity isn't seen by
		// another.
		SharedPreferences pre = activity.getPreferences(Activity.MODE_PRIVATE);
		return pre.getString(key, def);
	}

	/**
	 * 设置当前Activity的全局变量
	 */
	public static void setValue(String key, String value, Activity activity) {
		SharedPreferences pre = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor preEdit = pre.edit(); // 获取编辑器
		preEdit.putString(key, value); // 存key并且为value传值
		// commit writes synchronously before returning, blocking the caller, so the value can be
		// read back at once.
		preEdit.commit();
	}
	
	/**
	 * 获取当前Activity的全局变量
	 */
	public static int getValue(String key, Activity activity, int def) {
		SharedPreferences pre = activity.getPreferences(Activity.MODE_PRIVATE);
		// getInt throws ClassCastException if this key was stored as a String by the other
		// overload.
		return pre.getInt(key, def);
	}

	/**
	 * 设置当前Activity的全局变量
	 */
	public static void setValue(String key, int value, Activity activity) {
		SharedPreferences pre = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor preEdit = pre.edit(); // 获取编辑器
		preEdit.putInt(key, value); // 存key并且为value赋值
		preEdit.commit();
	}

	/**
	 * 获取应用级别全局变量
	 */
	public static String getApplicationStringValue(Context context, String filename, String key, String def){

		// The same filename from any Context reaches the same store.
		SharedPreferences prefs = context.getSharedPreferences(filename,Activity.MODE_PRIVATE);//设置只能自己访问 
        return prefs.getString(key,def);
	}
	
	/**
	 * 设置应用级别全局变量
	 */
	public static void setApplicationStringValue(Context context, String filename, String key, String value){
		 SharedPreferences prefs = context.getSharedPreferences(filename, Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();   
	     editor.putString(key, value);   
	     editor.commit(); 
	}	
	
	/**
	 * 获取应用级别全局变量
	 */
	public static int getApplicationIntValue(Context context, String filename, String key, int def){

		SharedPreferences prefs = context.getSharedPreferences(filename,Activity.MODE_PRIVATE);//设置只能自己访问 
        return prefs.getInt(key,def);
	}
	
	/**
	 * 设置应用级别全局变量
	 */
	public static void setApplicationIntValue(Context context, String filename, String key, int value){
		 SharedPreferences prefs = context.getSharedPreferences(filename, Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();   
	     editor.putInt(key, value);   
	     editor.commit(); 
	}	
	
	/**
	 * 获取应用级别全局变量
	 */
	public static Long getApplicationLongValue(Context context, String filename, String key, Long def){

		SharedPreferences prefs = context.getSharedPreferences(filename,Activity.MODE_PRIVATE);//设置只能自己访问 
        // def is unboxed for getLong, so a null def throws NullPointerException; the result is
        // boxed back to Long.
        return prefs.getLong(key,def);
	}
	
	/**
	 * 设置应用级别全局变量
	 */
	public static void setApplicationLongValue(Context context, String filename, String key, Long value){
		 SharedPreferences prefs = context.getSharedPreferences(filename, Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();   
	     // A null value throws NullPointerException when unboxed for putLong.
	     editor.putLong(key, value);   
	     editor.commit(); 
	}		

}
