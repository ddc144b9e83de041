/*
 * Receives the outcome of the logout dialog opened by RalnevanSdk.showLogoutDialog.
 */
package com.ralnevan.android;

public interface SessionListener {
    public void onLogoutSuccess();

    public void onLogoutCancel();
}
