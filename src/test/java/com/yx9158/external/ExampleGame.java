/*
 * Runs one game session: it asks the SDK for the login screen with a login and a register
 * callback, builds the activity that request started, and, when name and password system
 * properties are set, types them in, presses login and prints the toast. Whichever callback fires
 * then asks Payment for a recharge address for the returned name and prints it.
 */
package com.yx9158.external;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what a game does with the SDK, under Robolectric. Start the account server
 * stand-in first, then: mvn -B test -Dtest=ExampleGame -Dname=alice -Dpassword=secret
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChangeActivity.getInstance().toLogin(app, new LoginIDispatcherCallback() {
			@Override
			public void onFinished(Context context, Intent intent) {
				account("login", context, intent);
			}
		}, new RegisterIDispatcherCallback() {
			@Override
			public void onFinished(Context context, Intent intent) {
				account("register", context, intent);
			}
		});
		// toLogin only records an activity start; Robolectric does not launch it, so the test
		// builds it from the recorded intent.
		YXLoginActivity login = Robolectric.buildActivity(YXLoginActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		String name = System.getProperty("name"), password = System.getProperty("password");
		if (name == null || password == null) {
			System.out.println("login screen shown; give -Dname= and -Dpassword= to log in");
			return;
		}
		Player.type(login.view, "loginaccount", name);
		Player.type(login.view, "loginpassword", password);
		Player.tap(login.view, "login");
		System.out.println("toast: " + Player.awaitToast());
	}

	static void account(String callback, Context context, Intent intent) {
		// Both callbacks read the user name from this extra key.
		String name = intent.getStringExtra("用户名");
		System.out.println(callback + " callback: " + name);
		try {
			// The argument order follows PaymentTest: user name, server number, player name, order
			// id, amount, extra; here the name also serves as player name, with server 1, amount 6
			// and an empty extra.
			System.out.println("recharge: " + Payment.getInstance().toRecharge(name, "1", name, "order1", "6", "", context));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
