package jp.co.obnonix.app.g3s.auth;

/**
 * Receives the outcome of LoginManager.requestLogin: onLoggedIn after completion, onLoginFailed
 * when the SDK's splash completes, onLoggedOut when the login is cancelled.
 */
public interface LoginCallback {
	/**
	 * Gets the token that LoginManager stored when the SDK reported completion.
	 */
	public void onLoggedIn(String token);
	public void onLoginFailed();
	public void onLoggedOut();
}
