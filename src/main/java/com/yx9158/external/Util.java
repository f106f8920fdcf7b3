/*
 * Static helpers: lowercase hex MD5 digests, random lowercase letters, date formatting and a
 * letters-and-digits check.
 */
package com.yx9158.external;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Util {

	private static final Random random = new Random();

	/**
	 * 32位小写十六进制的 MD5（UTF-8 字节）
	 */
	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes positive and %02x pads, so byte 0x05 gives "05" and
				// every digest is 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 随机一个字母
	 */
	public static char getRandomCharacter() {
		return (char) ('a' + random.nextInt(26));
	}

	public static String getFormatDateTime(Date date, String pattern) {
		// A new formatter per call, as SimpleDateFormat is not safe to share across threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 只含字母和数字
	 */
	public static boolean isWordAndNum(String text) {
		// matches needs the whole text to fit, and + rejects the empty string.
		return text.matches("[A-Za-z0-9]+");
	}
}
