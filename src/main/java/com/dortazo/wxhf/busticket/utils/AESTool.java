/*
 * Turns a string into the Base64 text of its AES encryption under a fixed key, for use as a check
 * value in ticket requests. Any failure, such as a missing cipher, surfaces as a checked
 * Exception.
 */
package com.dortazo.wxhf.busticket.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 订票服务的校验码：参数以 AES/ECB/PKCS5Padding 加密后 Base64 编码，密钥与订票服务约定
 */
public class AESTool {
	private static final String KEY = "wxhfTicketGD2014";

	public static String Encrypt(String src) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// AES accepts only 16-, 24- or 32-byte keys, so a constant whose UTF-8 length differs
		// fails here in init.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		// NO_WRAP keeps the output on one line, so it can be placed in a request parameter whole.
		return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
