/*
 * An immutable pair of an OAuth 1.0 token and its secret, which SinaOAuthService uses to sign
 * requests.
 */
package com.dortazo.wxhf.util.oauth;

/**
 * OAuth 1.0 的访问令牌与令牌密钥。
 */
public class OAuthToken {

	private final String token;
	private final String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
