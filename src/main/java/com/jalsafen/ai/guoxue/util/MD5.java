/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; both checked
 * exceptions become IllegalStateException.
 */
package com.jalsafen.ai.guoxue.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String change(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first; masking with 0xf drops the sign
				// extension, so byte -1 gives ff.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
