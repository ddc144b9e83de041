/*
 * Login progress as tracked by LoginManager; only COMPLETED counts as logged in.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

enum LoginState {
	UNKNOWN,
	REQUIRED,
	COMPLETED,
};
