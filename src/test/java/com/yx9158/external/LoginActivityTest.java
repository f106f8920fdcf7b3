/*
 * Drives the login dialog as a player would through Player: it seeds the user_login_info
 * preferences, opens the screen the way a game does, types and taps by view name, and checks
 * toasts, saved slots and started intents. Tests that need a reply start an account server on port
 * 8089, where the login post is answered, and stopServer closes it after each test so the next one
 * can bind the port again. Tests without a server take the connection-failure path.
 */
package com.yx9158.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.PopupWindow;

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
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@After
	public void stopServer() {
		// Only some tests start a server, so the field may still be null.
		if (server != null) {
			// A delay of 0 closes the server at once instead of waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void loginScreenOpensWithSavedAccount() {
		// The keys without a slot number fill the fields when the screen opens; the numbered keys
		// loginName1, loginName2 and so on hold the drop-down list.
		save("loginName", "alice1");
		save("loginPwd", "secret");
		// With the remember flag at 1 the password is filled in and the box draws a2_23.
		GlobalVarUtil.setApplicationIntValue(app, "user_login_info", "isRemeberPwd", 1);
		YXLoginActivity activity = Player.openLogin(null, null);
		assertEquals(YXLoginActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertTrue(activity.alert.isShowing());
		assertEquals("alice1", Player.text(activity.view, "loginaccount"));
		assertEquals("secret", Player.text(activity.view, "loginpassword"));
		assertEquals(Player.drawable("a2_23"), Player.background(activity.view, "check_remeber_pwd"));
	}

	@Test
	public void loginHandsTheNameToTheGameAndSavesTheAccount() throws Exception {
		// Accounts are given as name:password.
		server = AccountServer.start(8089, "alice:secret");
		GlobalVarUtil.setApplicationIntValue(app, "user_login_info", "isRemeberPwd", 1);
		Player.Received game = new Player.Received();
		YXLoginActivity activity = Player.openLogin(game, null);
		login(activity, "alice", "secret");
		// The login post answers on another thread, so the toast has to be polled for.
		assertEquals("用户登录成功!", Player.awaitToast());
		assertEquals("alice", game.intent.getStringExtra("用户名"));
		// On success the screen finishes, and because the remember flag is on, slot 1 keeps both
		// name and password.
		assertTrue(activity.isFinishing());
		assertEquals("alice", Player.saved("loginName1"));
		assertEquals("secret", Player.saved("loginPwd1"));
	}

	@Test
	public void emptyNameOrPasswordIsNotPosted() {
		YXLoginActivity activity = Player.openLogin(null, null);
		// A single space is refused like an empty name; both checks toast at once, no post is
		// made, and slot 1 stays empty.
		login(activity, " ", "secret");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login(activity, "alice", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals("", Player.saved("loginName1"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		server = AccountServer.start(8089, "alice:secret");
		YXLoginActivity activity = Player.openLogin(null, null);
		// The server's error message is shown as the toast, and the screen stays open for another
		// try.
		login(activity, "alice", "wrong");
		assertEquals("用户名或密码错误", Player.awaitToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void offlineShowsTheOfflineText() throws Exception {
		// Clearing the active network makes JudgeNetState report offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(Player.openLogin(null, null), "alice", "secret");
		assertEquals("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc", Player.awaitToast());
	}

	@Test
	public void noServerShowsTheConnectFailure() throws Exception {
		// Nothing listens on the port, so the connection is refused.
		login(Player.openLogin(null, null), "alice", "secret");
		assertEquals("\u8fde\u63a5\u9519\u8bef", Player.awaitToast());
	}

	@Test
	public void rememberBoxFlipsAndKeepsThePasswordOnlyWhenOn() throws Exception {
		YXLoginActivity activity = Player.openLogin(null, null);
		// Starting from unset, the first tap sets the flag to 1 with a2_23 and the second sets it
		// back to 0 with a1_23; each read uses the opposite value as default, so a missing key
		// fails the assertion.
		Player.tap(activity.view, "check_remeber_pwd");
		assertEquals(1, GlobalVarUtil.getApplicationIntValue(app, "user_login_info", "isRemeberPwd", 0));
		assertEquals(Player.drawable("a2_23"), Player.background(activity.view, "check_remeber_pwd"));
		Player.tap(activity.view, "check_remeber_pwd");
		assertEquals(0, GlobalVarUtil.getApplicationIntValue(app, "user_login_info", "isRemeberPwd", 1));
		assertEquals(Player.drawable("a1_23"), Player.background(activity.view, "check_remeber_pwd"));
		login(activity, "alice", "secret");
		Player.awaitToast();
		assertEquals("alice", Player.saved("loginName1"));
		// With remember off, the name is still saved but its password is stored as empty.
		assertEquals("", Player.saved("loginPwd1"));
	}

	@Test
	public void dropDownChoosesAndDeletesSavedAccounts() {
		for (String slot : new String[] {"1", "2", "3"}) {
			save("loginName" + slot, "user" + slot);
			save("loginPwd" + slot, "pwd" + slot);
		}
		YXLoginActivity activity = Player.openLogin(null, null);
		Player.tap(activity.view, "btn_select");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = Player.find(popup.getContentView(), "list");
		assertEquals(3, list.getAdapter().getCount());

		// getView with a null convertView inflates a fresh row, so tapping its text sends the
		// choose message for position 1 as a shown row would; the fields then hold user2 and pwd2
		// and the popup closes.
		Player.tap(list.getAdapter().getView(1, null, list), "item_text");
		assertEquals("user2", Player.text(activity.view, "loginaccount"));
		assertEquals("pwd2", Player.text(activity.view, "loginpassword"));
		assertFalse(popup.isShowing());

		// Deleting position 0 leaves user2 first in the list, but the freed slot 1 takes the last
		// account, user3, and slot 3 is cleared, so list order and slot order differ afterwards.
		Player.tap(list.getAdapter().getView(0, null, list), "item_delete");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("user2", list.getAdapter().getItem(0));
		assertEquals("user3", Player.saved("loginName1"));
		assertEquals("pwd3", Player.saved("loginPwd1"));
		assertEquals("", Player.saved("loginName3"));
	}

	@Test
	public void linksOpenTheSiteAndTheForum() {
		YXLoginActivity activity = Player.openLogin(null, null);
		Player.tap(activity.view, "website19196");
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// The expected targets are read from the activity's own fields.
		assertEquals(activity.websiteUrl, site.getDataString());
		Player.tap(activity.view, "gameBBS");
		assertEquals(activity.BBSUrl, shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void registerButtonOpensRegistration() {
		YXLoginActivity activity = Player.openLogin(null, null);
		Player.tap(activity.view, "register");
		assertEquals(YXRegisterActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Opening registration also finishes the login screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheDialogFinishes() {
		YXLoginActivity activity = Player.openLogin(null, null);
		activity.alert.cancel();
		// The cancel listener runs only once the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	private void login(YXLoginActivity activity, String name, String password) {
		Player.type(activity.view, "loginaccount", name);
		Player.type(activity.view, "loginpassword", password);
		Player.tap(activity.view, "login");
	}

	/**
	 * Writes into the same preference file the screen reads when it opens.
	 */
	private void save(String key, String value) {
		GlobalVarUtil.setApplicationStringValue(app, "user_login_info", key, value);
	}
}
