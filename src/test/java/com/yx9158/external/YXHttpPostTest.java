/*
 * Calls YXHttpPost directly against a local account server that has one account. getHttpRequest
 * returns the body on success or null on failure, dismisses any loading dialog it is given and
 * reports failures as messages to a main-looper handler; getAsyncHttpRequest returns the code and
 * text in a HttpPostResultVo.
 */
package com.yx9158.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class YXHttpPostTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * The handler is bound to the main looper, so messages arrive only when the test idles it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// The looper recycles each message after dispatch, so a copy is kept.
			messages.add(Message.obtain(message));
			return true;
		}
	});
	private final Map<String, String> form = new HashMap<String, String>();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = AccountServer.start(8089, "alice:secret");
		// The form has only UserName and no Flag, so the server's signature check fails and it
		// answers userState 0; these tests need only a 200 reply, not a valid login.
		form.put("UserName", "alice");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getHttpRequestReturnsTheBodyAndDismissesTheLoader() {
		ProgressDialog loader = shownLoader();
		String body = new YXHttpPost().getHttpRequest(loader, handler, form, "http://127.0.0.1:8089/login", app);
		assertTrue(body, body.startsWith("{\"userState\":\"0\""));
		assertFalse(loader.isShowing());
		ShadowLooper.idleMainLooper();
		// A successful request sends no message.
		assertTrue(messages.isEmpty());
	}

	@Test
	public void getHttpRequestSendsTheFailureCode() {
		ProgressDialog loader = shownLoader();
		// The 404 path returns null and, as read below, queues what 66816 with code 9.
		assertNull(new YXHttpPost().getHttpRequest(loader, handler, form, "http://127.0.0.1:8089/nothing", app));
		assertFalse(loader.isShowing());
		// With the server stopped the connection is refused, giving code 2; a null loader is
		// accepted.
		server.stop(0);
		assertNull(new YXHttpPost().getHttpRequest(null, handler, form, "http://127.0.0.1:8089/login", app));
		// Offline gives code 9 again, and the loader is still dismissed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ProgressDialog offline = shownLoader();
		assertNull(new YXHttpPost().getHttpRequest(offline, handler, form, "http://127.0.0.1:8089/login", app));
		assertFalse(offline.isShowing());
		// Messages are delivered only now, in the order of the calls.
		ShadowLooper.idleMainLooper();
		assertEquals(3, messages.size());
		assertEquals(66816, messages.get(0).what);
		assertEquals(9, ((RequestException) messages.get(0).obj).getCode());
		assertEquals(2, ((RequestException) messages.get(1).obj).getCode());
		assertEquals(9, ((RequestException) messages.get(2).obj).getCode());
	}

	@Test
	public void getAsyncHttpRequestReportsStatusAndStopsOnSetStatus() {
		HttpPostResultVo notFound = YXHttpPost.getAsyncHttpRequest(form, "http://127.0.0.1:8089/nothing", app);
		assertEquals(66816, notFound.getResultCode());
		// The text ends with the status code, 404.
		assertEquals("\u54cd\u5e94\u7801\u5f02\u5e38,\u54cd\u5e94\u7801\uff1a404", notFound.getResultContent());
		YXHttpPost post = new YXHttpPost();
		// setStatus is called on one instance yet changes what the static method returns, so the
		// status is shared; finally sets it back to "0" so later tests are unaffected.
		post.setStatus("1");
		try {
			HttpPostResultVo stopped = YXHttpPost.getAsyncHttpRequest(form, "http://127.0.0.1:8089/login", app);
			// Once status "1" is set, the request returns code 66560 and null content.
			assertEquals(66560, stopped.getResultCode());
			assertNull(stopped.getResultContent());
		} finally {
			post.setStatus("0");
		}
	}

	private ProgressDialog shownLoader() {
		// The dialog is built on an activity so that show can display it.
		ProgressDialog loader = new ProgressDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		loader.show();
		return loader;
	}
}
