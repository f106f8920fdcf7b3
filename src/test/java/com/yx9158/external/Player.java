/*
 * Every lookup resolves view names in the SDK's package, so tests use the layouts' own names. tap
 * idles the main looper after the click, so messages and dialogs it posts take effect before the
 * next assertion, while awaitToast waits for work that ends on other threads. openLogin and
 * openRegister take the next started intent, so a test must open its screen before it reads the
 * intents it checks.
 */
package com.yx9158.external;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a player does on the SDK's dialogs under Robolectric: find a view, type, tap, wait for the toast. */
final class Player {

	/** Opens the login screen as a game does: toLogin from the application, then the activity it asked for. */
	static YXLoginActivity openLogin(LoginIDispatcherCallback login, RegisterIDispatcherCallback register) {
		Application app = RuntimeEnvironment.getApplication();
		ChangeActivity.getInstance().toLogin(app, login, register);
		// setup runs create, start and resume, so the screen's dialog is showing on return.
		return Robolectric.buildActivity(YXLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Opens the registration screen through the login screen's register button. */
	static YXRegisterActivity openRegister(RegisterIDispatcherCallback register) {
		// Only the register callback matters here; it is the one the registration screen reports
		// to.
		tap(openLogin(null, register).view, "register");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(YXRegisterActivity.class, started).setup().get();
	}

	/** A game's callback that keeps the intent it is handed. */
	static class Received implements LoginIDispatcherCallback, RegisterIDispatcherCallback {
		/**
		 * Stays null until a callback fires.
		 */
		Intent intent;

		@Override
		public void onFinished(Context context, Intent intent) {
			this.intent = intent;
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View dialogView, String name) {
		// An unknown name resolves to id 0, which matches no view.
		return (T) dialogView.findViewById(dialogView.getResources().getIdentifier(name, "id", "com.yx9158.external"));
	}

	static void type(View dialogView, String name, String text) {
		((TextView) find(dialogView, name)).setText(text);
	}

	static void tap(View dialogView, String name) {
		find(dialogView, name).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the background post to answer and the main looper to show its toast. */
	static String awaitToast() throws InterruptedException {
		// Polls up to 300 times at 50 ms, about 15 s, idling the main looper each round so a toast
		// posted from a background thread gets shown. It returns as soon as any toast exists, and
		// on timeout gives the latest text, which may be null.
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static String saved(String key) {
		// An unset slot reads as "", which the tests compare against.
		return GlobalVarUtil.getApplicationStringValue(RuntimeEnvironment.getApplication(), "user_login_info", key, "");
	}

	static String text(View dialogView, String name) {
		return ((TextView) find(dialogView, name)).getText().toString();
	}

	static int background(View dialogView, String name) {
		// Gives the resource id the background was created from, compared with drawable(name).
		return shadowOf(find(dialogView, name).getBackground()).getCreatedFromResId();
	}

	static int drawable(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.yx9158.external");
	}
}
