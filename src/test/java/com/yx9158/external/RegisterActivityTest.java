/*
 * Drives the registration dialog, opened through the login screen's register button, whose views
 * carry the "2" names. It checks the generated name, the field checks and their order, the
 * server's replies, saved slots and the return to login; each test that needs replies starts its
 * own server, and stopServer closes it afterwards.
 */
package com.yx9158.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void generatedAccountRegistersAndReachesTheGame() throws Exception {
		// With no accounts yet, any name is free.
		server = AccountServer.start(8089);
		Player.Received game = new Player.Received();
		YXRegisterActivity activity = Player.openRegister(game);
		String name = Player.text(activity.view2, "loginaccount2");
		// The screen fills in a name of three lowercase letters and 14 digits; the name is the
		// assertion message, so a mismatch shows it.
		assertTrue(name, name.matches("[a-z]{3}\\d{14}"));
		Player.type(activity.view2, "loginpassword2", "secret");
		Player.tap(activity.view2, "login2");
		assertEquals("恭喜您,注册成功!", Player.awaitToast());
		assertEquals(name, game.intent.getStringExtra("用户名"));
		// Slot 1 keeps the password because the remember box starts on: in the flip test a single
		// tap turns it to 0.
		assertEquals(name, Player.saved("loginName1"));
		assertEquals("secret", Player.saved("loginPwd1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checksStopRegistrationInOrder() {
		YXRegisterActivity activity = Player.openRegister(null);
		// The checks run in this order and each one stops the post: empty name, length outside 6
		// to 20 (five characters fail), a character that is not a letter or digit, empty password,
		// then the agreement box.
		assertToast(activity, "", "secret", "请输入用户名");
		assertToast(activity, "abc12", "secret", "用户名长度需为6~20位数");
		assertToast(activity, "abc_123", "secret", "用户名必须是字母或者数字");
		assertToast(activity, "abc123", "", "请输入密码");
		// The agreement box starts on, so one tap turns it off and only then can the last check
		// fire.
		Player.tap(activity.view2, "agreement");
		assertToast(activity, "abc123", "secret", "你没有同意协议");
	}

	@Test
	public void takenNameShowsTheServersMessage() throws Exception {
		// The name already exists, so the registration fails and no slot is written.
		server = AccountServer.start(8089, "alice1:secret");
		YXRegisterActivity activity = Player.openRegister(null);
		Player.type(activity.view2, "loginaccount2", "alice1");
		Player.type(activity.view2, "loginpassword2", "other");
		Player.tap(activity.view2, "login2");
		assertEquals("用户名已存在", Player.awaitToast());
		assertEquals("", Player.saved("loginName1"));
	}

	@Test
	public void missingPackageInfoShowsTheFailure() throws Exception {
		YXRegisterActivity activity = Player.openRegister(null);
		// Removing the app's own package makes the package lookup on the register path fail, and
		// the toast carries the exception's text.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		Player.type(activity.view2, "loginpassword2", "secret");
		Player.tap(activity.view2, "login2");
		assertTrue(Player.awaitToast().contains("NameNotFoundException"));
	}

	@Test
	public void boxesFlipAndReturnLoginGoesBack() {
		YXRegisterActivity activity = Player.openRegister(null);
		Player.tap(activity.view2, "agreement");
		// Each read uses the opposite value as default, so a missing key fails the assertion.
		assertEquals(0, GlobalVarUtil.getApplicationIntValue(app, "user_login_info", "agreement", 1));
		assertEquals(Player.drawable("a1_23"), Player.background(activity.view2, "agreement"));
		Player.tap(activity.view2, "check_remeber_pwd2");
		assertEquals(0, GlobalVarUtil.getApplicationIntValue(app, "user_login_info", "isRemeberPwd", 1));
		assertEquals(Player.drawable("a1_23"), Player.background(activity.view2, "check_remeber_pwd2"));
		Player.tap(activity.view2, "check_remeber_pwd2");
		assertEquals(1, GlobalVarUtil.getApplicationIntValue(app, "user_login_info", "isRemeberPwd", 0));
		assertEquals(Player.drawable("a2_23"), Player.background(activity.view2, "check_remeber_pwd2"));

		Player.tap(activity.view2, "returnlogin");
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(YXLoginActivity.class.getName(), back.getComponent().getClassName());
		// Login is started with FLAG_ACTIVITY_CLEAR_TOP, and the registration screen finishes.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheDialogFinishes() {
		YXRegisterActivity activity = Player.openRegister(null);
		activity.alert2.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The toast is read without waiting, which holds because these checks toast on the main thread
	 * before any post.
	 */
	private void assertToast(YXRegisterActivity activity, String name, String password, String toast) {
		Player.type(activity.view2, "loginaccount2", name);
		Player.type(activity.view2, "loginpassword2", password);
		Player.tap(activity.view2, "login2");
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
