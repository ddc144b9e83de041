package com.ralnevan.android.util;

/**
 * OAuth refered credentials.<br>
 * Provides 'Consumer key' 'Consumer Secret' 'Token' 'Token Secret'
 * paramater to sign up.
 * 
 */
public final class OAuthCredentials {

	/**
	 * All four values start as "". The setters store whatever they get, null included.
	 */
	private String consumerKey = "";
	private String consumerSecret = "";
	private String token = "";
	private String tokenSecret = "";

	/**
	 * Consumer Keyを取得します。
	 * @return Consumer Keyを応答します。
	 */
	public final String getConsumerKey() {
		return consumerKey;
	}
	/**
	 * Consumer Keyを設定します。
	 * @param consumerKey Consumer Keyを指定します。
	 */
	public final void setConsumerKey(final String consumerKey) {
		this.consumerKey = consumerKey;
	}
	/**
	 * Consumer Secretを取得します。
	 * @return Consumer Secretを応答します。
	 */
	public final String getConsumerSecret() {
		return consumerSecret;
	}
	/**
	 * Consumer Secretを設定します。
	 * @param consumerSecret Consumer Secretを指定します。
	 */
	public final void setConsumerSecret(final String consumerSecret) {
		// OAuthSigner joins this value and the token secret with "&" to form the HMAC key.
		this.consumerSecret = consumerSecret;
	}
	
	/**
	 * Tokenを取得します。
	 * @return Tokenを応答します。
	 */
	public final String getToken() {
		return token;
	}
	/**
	 * Tokenを設定します。
	 * @param token Tokenを指定します。
	 */
	public final void setToken(final String token) {
		this.token = token;
	}
	/**
	 * TokenSecretを取得します。
	 * @return TokenSecretを応答します。
	 */
	public final String getTokenSecret() {
		return tokenSecret;
	}
	/**
	 * TokenSecretを設定します。
	 * @param tokenSecret TokenSecretを指定します。
	 */
	public final void setTokenSecret(final String tokenSecret) {
		// An empty token secret still leaves the "&" in the signing key, for example "secret&".
		this.tokenSecret = tokenSecret;
	}
}
