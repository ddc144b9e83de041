/*
 * Lists the reasons passed to getAccessToken; the timed refresh uses DEFAULT.
 */
package com.ralnevan.android.jp;

enum RefreshReason {
	DEFAULT,
	ON_LOGIN,
	ON_LAUNCH,
	ON_RESUME,
	ON_INIT
}
