/*
 * Singleton that opens YXLoginActivity and keeps the login and register callbacks, so code run
 * later can return results through loginCallback and registerCallback.
 */
package com.yx9158.external;

import android.content.Context;
import android.content.Intent;

public class ChangeActivity {
	private LoginIDispatcherCallback logincallback;
	private RegisterIDispatcherCallback registercallback;

	private ChangeActivity() {

	}

	static ChangeActivity achange = new ChangeActivity();

	public static ChangeActivity getInstance() {
		return achange;
	}

	public void toLogin(Context context,
			LoginIDispatcherCallback loginIDispatcherCallback,
			RegisterIDispatcherCallback registerIDispatcherCallback) {
		Intent intent = new Intent();
		intent.setClass(context, YXLoginActivity.class);
		// Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Stored before startActivity; calling loginCallback or registerCallback before any
		// toLogin throws NullPointerException, and each toLogin replaces both callbacks.
		this.logincallback = loginIDispatcherCallback;
		this.registercallback = registerIDispatcherCallback;
		context.startActivity(intent);
	}

	public void loginCallback(Context context, Intent intent) {
		this.logincallback.onFinished(context, intent);
	}

	public void registerCallback(Context context, Intent intent) {
		this.registercallback.onFinished(context, intent);
	}

}
