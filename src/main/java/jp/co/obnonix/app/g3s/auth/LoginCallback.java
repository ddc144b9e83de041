package jp.co.obnonix.app.g3s.auth;

/**
 * Receives the outcome of LoginManager.requestLogin: onLoggedIn after completion, onLoginFailed
 * from c(), onLoggedOut from b().
 */
public interface LoginCallback {
	/**
	 * Gets the token that LoginManager stored when the SDK reported completion.
	 */
	public void onLoggedIn(String xsid);
	public void onLoginFailed();
	public void onLoggedOut();
}
