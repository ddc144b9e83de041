/*
 * Region-specific back end that PlatformManager forwards to for restart and stop, connection
 * state, and opening the portal app, a user profile or a social dialog.
 */
package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.social.api.RequestCallback;

public interface PlatformBridge {

    void onRestart();

    void launchPortalApp(RequestCallback callback) throws BridgeException;
    void openUserProfile(String userId, RequestCallback callback) throws BridgeException;
    void showSocialDialogWithParams(String dialogId, String data, String uuid,
            RequestCallback callback);

    void setConnected(boolean connected);

    void onStop();
}
