package com.ralnevan.android;

/**
 * Ordinals are the method ids exchanged with the native library and the indexes into JNIProxy's
 * handlers array, so the order must match the native side. Only ids strictly between BEGIN and END
 * are dispatched. New APIs go just before END, and each needs a handler slot in JNIProxy's static
 * block because that array's length is END's ordinal.
 */
public enum JNIProxy$SocialAPIs {
    BEGIN,
    COMMON_APPDATA_GET_ENTRIES, // Sensitive: do not change the order of the items except adding to end.
    COMMON_APPDATA_UPDATE_ENTRIES, // Sensitive: do not change the order of the items except adding to end.
    COMMON_APPDATA_DELETE_ENTRIES, // Sensitive: do not change the order of the items except adding to end.
    COMMON_AUTH_AUTHORIZE_TOKEN, // Sensitive: do not change the order of the items except adding to end.
    COMMON_BLACKLIST_CHECK_BLACKLIST, // Sensitive: do not change the order of the items except adding to end.
    COMMON_CONFIG_GET_SERVER_ENVIRONMENT, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PEOPLE_GET_USER, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PEOPLE_GET_CURRENT_USER, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PEOPLE_GET_USERS, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PEOPLE_GET_FRIENDS, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PEOPLE_GET_FRIENDS_WITH_GAME, // Sensitive: do not change the order of the items except adding to end.
    COMMON_PROFANITY_CHECK_PROFANITY, // Sensitive: do not change the order of the items except adding to end.
    COMMON_REMOTENOTIFICATION_SEND, // Sensitive: do not change the order of the items except adding to end.
    COMMON_REMOTENOTIFICATION_UPDATE_TOKEN, // Sensitive: do not change the order of the items except adding to end.
    COMMON_REMOTENOTIFICATION_GET_REMOTENOTIFICATIONS_ENABLED, // Sensitive: do not change the order of the items except adding to end.
    COMMON_REMOTENOTIFICATION_SET_REMOTENOTIFICATIONS_ENABLED, // Sensitive: do not change the order of the items except adding to end.
    COMMON_LEADERBOARD_GET_LEADERBOARD, // Sensitive: do not change the order of the items except adding to end.
    COMMON_LEADERBOARD_GET_LEADERBOARDS, // Sensitive: do not change the order of the items except adding to end.
    COMMON_LEADERBOARD_GET_ALL_LEADERBOARDS, // Sensitive: do not change the order of the items except adding to end.
    /**
     * These two entries carry no marker but fall under the same rule, since moving either one
     * shifts every later id.
     */
    COMMON_LEADERBOARD_GET_TOP_SCORES_LIST, 
    COMMON_LEADERBOARD_GET_FRIENDS_SCORES_LIST, 
    COMMON_LEADERBOARD_GET_SCORE, // Sensitive: do not change the order of the items except adding to end.
    COMMON_LEADERBOARD_UPDATE_CURRENT_USER_SCORE, // Sensitive: do not change the order of the items except adding to end.
    COMMON_LEADERBOARD_DELETE_CURRENT_USER_SCORE, // Sensitive: do not change the order of the items except adding to end.
    COMMON_SERVICE_OPEN_USER_PROFILE, // Sensitive: do not change the order of the items except adding to end.
    COMMON_SERVICE_OPEN_FRIEND_PICKER, // Sensitive: do not change the order of the items except adding to end.
    COMMON_SERVICE_SHOW_BANK_UI, // Sensitive: do not change the order of the items except adding to end.
    COMMON_SERVICE_SHOW_BALANCE_DIALOG, // Sensitive: do not change the order of the items except adding to end.
    COMMON_SERVICE_LAUNCH_PORTAL_APP, // Sensitive: do not change the order of the items except adding to end.
    JP_AVATAR_GET_AVATAR, // Sensitive: do not change the order of the items except adding to end.
    JP_SERVICE_OPEN_DOCUMENT,
    JP_TEXTDATA_GET_ENTRIES,
    JP_TEXTDATA_CREATE_ENTRY,
    JP_TEXTDATA_UPDATE_ENTRY,
    JP_TEXTDATA_DELETE_ENTRY,
    BANK_DEBIT_CREATE_TRANSACTION,
    BANK_DEBIT_CONTINUE_TRANSACTION,
    BANK_DEBIT_CANCEL_TRANSACTION,
    BANK_DEBIT_GET_TRANSACTION,
    BANK_DEBIT_GET_PENDING_TRANSACTIONS,
    BANK_DEBIT_OPEN_TRANSACTION,
    BANK_DEBIT_CLOSE_TRANSACTION,
    BANK_INVENTORY_GET_ITEM,
    BANK_JP_BALANCE_GET_BALANCE,
    END;
}
