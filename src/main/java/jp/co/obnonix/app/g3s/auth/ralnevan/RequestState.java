/*
 * Whether a requestLogin call is still waiting for the SDK to answer.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

enum RequestState {
	UNKNOWN,
	REQUESTED,
};
