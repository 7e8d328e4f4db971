/*
 * Hashes text with MD5 and writes the digest as hex; null input gives null rather than an
 * exception.
 */
package com.brinoto.jyou.watch.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * The MD5 digest of the UTF-8 text as 32 lower-case hex digits; null stays null.
	 */
	public static String getResult(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Every Java platform must provide MD5 and UTF-8, so the checked exceptions below are
			// rethrown unchecked instead of being declared.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned, so -1 prints as ff rather than ffffffff and
				// each byte stays two digits.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
