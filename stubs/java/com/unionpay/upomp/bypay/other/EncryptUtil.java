// Stand-in for the UnionPay UPOMP plug-in's PIN cipher (served by no registry): like the stand-in
// Utils.encrypt, it leaves the PIN as it is, since no payment server reads it.
package com.unionpay.upomp.bypay.other;

public class EncryptUtil {
	public static String encrypt(String pin, String cardNo, String key) {
		return pin;
	}
}
