package com.ralnevan.android;

/**
 * Ordinals identify functions across the native boundary, and BEGIN and END are bounds only. The
 * order must match the native library, so new entries go just before END.
 */
public enum JNIProxy$NativeFunctions {
    BEGIN,
    GET_SDK_VERSION,
    LOGIN_WITH_USERNAME_AND_PASSWORD,
    REQUEST_INITIALIZE,
    ADD_PLATFORM_LISTENER,
    REMOVE_PLATFORM_LISTENER,
    
    CHECK_LOGIN_STATUS,
    SHOW_LOGIN_DIALOG,
    SHOW_LOGOUT_DIALOG,
    
    LOGIN_DIALOG_ON_ERROR,
    LOGIN_DIALOG_ON_CANCEL,
    CONFIRM_DIALOG_ON_CLICK_OK,
    CONFIRM_DIALOG_ON_CLICK_YES,
    CONFIRM_DIALOG_ON_CLICK_NO,
    WEBVIEW_DIALOG_ON_NG_COMMAND,
    WEBVIEW_DIALOG_ON_ERROR,
    WEBVIEW_DIALOG_ON_DISMISS,
    
    GET_WEB_HOST,
    GET_WEB_URL,
    GET_SSL_WEB_URL,
    GET_IAB_API_URL,
    SET_HOST_CONFIG,
    
    ON_PAUSE,
    ON_RESUME,
    ON_STOP,
    ON_RESTART,

    LAUNCH_PORTAL_APP_ON_DISMISS,
    OPEN_USER_PROFILE_ON_DISMISS,
    
    IS_DEBUG_BUILD,
    SET_DEBUG_LOG_ENABLED,
    SET_VERBOSE_LOG_ENABLED,
    
    END;
}
