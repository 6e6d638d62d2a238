// Stand-in for the Umeng share SDK (served by no registry): a failed share or sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
