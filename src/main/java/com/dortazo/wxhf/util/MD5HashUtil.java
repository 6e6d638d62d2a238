/*
 * Produces MD5 digests as lowercase hex text, and request signatures by appending a fixed key to
 * the text before hashing it. A missing MD5 algorithm or UTF-8 charset becomes an
 * IllegalStateException.
 */
package com.dortazo.wxhf.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：hashCode 为文本的 32 位小写十六进制 MD5；sign 为接口签名，即文本加签名密钥后的 MD5。
 */
public class MD5HashUtil {

	/** 接口签名密钥，后台以同一密钥核对 sign */
	private static final String SIGN_KEY = "wxhf";

	public static String hashCode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits: byte -1 prints "ff" and byte 10 prints "0a", so 16 bytes always give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String sign(String text) {
		return hashCode(text + SIGN_KEY);
	}
}
