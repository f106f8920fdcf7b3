/*
 * Checks the recharge address Payment builds: a fixed version and PID, the caller's values as
 * query parameters, and a final Flag. The Flag is the MD5 of version, PID, user name, server
 * number, order id, amount and key, so player name and extra are sent but not signed.
 */
package com.yx9158.external;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Test
	public void rechargeAddressCarriesTheSignedQuery() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = Payment.getInstance().toRecharge("alice", "3", "hero", "order7", "60", "gift", context);
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest(("1.0" + "1001" + "alice" + "3" + "order7" + "60" + "yx9158-demo-key").getBytes(StandardCharsets.UTF_8));
		// %032x on a positive BigInteger gives the same zero-padded, 32-character lowercase hex
		// that Util.md5 produces.
		String flag = String.format("%032x", new BigInteger(1, digest));
		assertEquals("http://127.0.0.1:8089/recharge?Version=1.0&PID=1001&UserName=alice&ServerNum=3&PlayerName=hero"
				+ "&orderId=order7&Amount=60&extra=gift&Flag=" + flag, url);
	}
}
