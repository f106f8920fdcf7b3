package com.yx9158.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginScreenOpensWithSavedAccount() {
		Application app = RuntimeEnvironment.getApplication();
		GlobalVarUtil.setApplicationStringValue(app, "user_login_info", "loginName", "alice1");
		GlobalVarUtil.setApplicationStringValue(app, "user_login_info", "loginPwd", "secret");
		ChangeActivity.getInstance().toLogin(app, null, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(YXLoginActivity.class.getName(), started.getComponent().getClassName());
		YXLoginActivity activity = Robolectric.buildActivity(YXLoginActivity.class, started).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("alice1", ((EditText) dialog.findViewById(id(activity, "loginaccount"))).getText().toString());
		assertEquals("secret", ((EditText) dialog.findViewById(id(activity, "loginpassword"))).getText().toString());
	}

	static int id(android.app.Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
