/*
 * Lazily created singleton; the first getInstance call builds it and later calls return that same
 * instance.
 */
package com.dortazo.wxhf.common;

public class AuthManager {
	
	private int _type;
	private int _status;
	
	private AuthManager() {
		
	}
	
	private static AuthManager _instance;
	
	public static AuthManager getInstance() {
		if (_instance == null) _instance = new AuthManager();
		return _instance;		
	}

}
