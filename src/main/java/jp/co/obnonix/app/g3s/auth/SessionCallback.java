/*
 * Receives the session id once a session starts, or notice that it was cancelled.
 */
package jp.co.obnonix.app.g3s.auth;

public interface SessionCallback {
	public void onSessionStarted(String sid);
	public void onCancelled();
}
