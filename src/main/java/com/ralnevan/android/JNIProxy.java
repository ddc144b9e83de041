package com.ralnevan.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.AlertDialogFactory;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.jp.JPWebDialogController;
import com.ralnevan.android.jp.PlatformConfig;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

/**
 * Bridge to the native library. Java calls out through the native methods, and native code calls
 * back in through callJava and onCompleteSocialAPIRequest.
 */
public class JNIProxy {
    /**
     * Ordinals identify functions across the native boundary, and BEGIN and END are bounds only. The
     * order must match the native library, so new entries go just before END.
     */
    public enum NativeFunctions {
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

    /**
     * Ordinals are the method ids exchanged with the native library and the indexes into JNIProxy's
     * handlers array, so the order must match the native side. Only ids strictly between BEGIN and END
     * are dispatched. New APIs go just before END, and each needs a handler slot in JNIProxy's static
     * block because that array's length is END's ordinal.
     */
    public enum SocialAPIs {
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

    /**
     * Requests that the native library sends to callJava. Ordinals are the method ids, so the order
     * must match the native side; BEGIN and END are bounds only.
     */
    public enum NativeToJavaFunctions {
        BEGIN,
        INITIALIZE_JAVA,
        ON_LOGIN_COMPLETE,
        ON_LOGIN_REQUIRED,
        ON_LOGIN_ERROR,
        ON_LOGIN_CANCEL,
        ON_SPLASH_COMPLETE,
        ON_LOGOUT_SUCCESS,
        ON_LOGOUT_CANCEL,
        ON_SET_AUTH_TOKEN,
        SHOW_CONFIRM_DIALOG,
        SHOW_CONFIRM_YES_NO_DIALOG,
        ON_LOGOUT,
        LAUNCH_PORTAL_APP,
        OPEN_USER_PROFILE,
        CHECK_ORPHANED_RECEIPT,
        HANDLE_SSO_RESPONSE,
        ON_RESUME_LOGIN,
        END;
    }

    /**
     * Login requests to the native library through callNativeJPLogin. Ordinals are the method ids,
     * so the order must match the native side; BEGIN and END are bounds only.
     */
    public enum JPLoginFunctions {
        BEGIN,
        ON_TOKEN_UPDATED,
        SET_USER_ID,
        ON_LOGIN_REQUIRED,
        PARSE_CREDENTIALS_INFO,
        PARSE_APP_INFO,
        DELETE_USER_SESSION,
        END;
    }

    private static JNIProxy instance = null;
    private static ResultCallback[] handlers;
    static {
        // The library must be loaded before any native method runs. Loading it in the static
        // initializer ties this to the class's first use.
        System.loadLibrary("ralnevan");
        instance = new JNIProxy();
        // The array is indexed by SocialAPIs ordinal and its length is END's ordinal. Every API
        // added to that enum needs a slot assigned here.
        handlers = new ResultCallback[SocialAPIs.END.ordinal()];
        // BEGIN is a bound only. onCompleteSocialAPIRequest never dispatches to it.
        handlers[SocialAPIs.BEGIN.ordinal()] = null;
        handlers[SocialAPIs.COMMON_APPDATA_GET_ENTRIES.ordinal()] = new EntriesCallback();
        handlers[SocialAPIs.COMMON_APPDATA_UPDATE_ENTRIES.ordinal()] = new UpdateEntriesCallback();
        handlers[SocialAPIs.COMMON_APPDATA_DELETE_ENTRIES.ordinal()] = new DeleteEntriesCallback();
        handlers[SocialAPIs.COMMON_AUTH_AUTHORIZE_TOKEN.ordinal()] = new AuthorizeCallback();
        handlers[SocialAPIs.COMMON_BLACKLIST_CHECK_BLACKLIST.ordinal()] = new ListedUsersCallback();
        handlers[SocialAPIs.COMMON_CONFIG_GET_SERVER_ENVIRONMENT.ordinal()] = null;
        handlers[SocialAPIs.COMMON_PEOPLE_GET_USER.ordinal()] = new UserCallback();
        // Several APIs share a callback class, but each gets its own instance.
        handlers[SocialAPIs.COMMON_PEOPLE_GET_CURRENT_USER.ordinal()] = new UserCallback();
        handlers[SocialAPIs.COMMON_PEOPLE_GET_USERS.ordinal()] = new UsersCallback();
        handlers[SocialAPIs.COMMON_PEOPLE_GET_FRIENDS.ordinal()] = new UsersCallback();
        handlers[SocialAPIs.COMMON_PEOPLE_GET_FRIENDS_WITH_GAME.ordinal()] = new UsersCallback();
        handlers[SocialAPIs.COMMON_PROFANITY_CHECK_PROFANITY.ordinal()] = new ProfanityCheckHandler();
        handlers[SocialAPIs.COMMON_REMOTENOTIFICATION_SEND.ordinal()] = new SendResultCallback();
        handlers[SocialAPIs.COMMON_REMOTENOTIFICATION_UPDATE_TOKEN.ordinal()] = new RemoteTokenCallback();
        handlers[SocialAPIs.COMMON_REMOTENOTIFICATION_GET_REMOTENOTIFICATIONS_ENABLED.ordinal()] = new RemoteEnabledCallback();
        handlers[SocialAPIs.COMMON_REMOTENOTIFICATION_SET_REMOTENOTIFICATIONS_ENABLED.ordinal()] = new SetNotificationsCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_LEADERBOARD.ordinal()] = new LeaderboardCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_LEADERBOARDS.ordinal()] = new LeaderboardListCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_ALL_LEADERBOARDS.ordinal()] = new LeaderboardsCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_TOP_SCORES_LIST.ordinal()] = new TopScoresCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_FRIENDS_SCORES_LIST.ordinal()] = new FriendsScoresCallback();	
        handlers[SocialAPIs.COMMON_LEADERBOARD_GET_SCORE.ordinal()] = new GetScoreCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_UPDATE_CURRENT_USER_SCORE.ordinal()] = new UpdateScoreCallback();
        handlers[SocialAPIs.COMMON_LEADERBOARD_DELETE_CURRENT_USER_SCORE.ordinal()] = new DeleteScoreCallback();
        handlers[SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal()] = new ActionCompleteCallback();	
        handlers[SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal()] = new FriendPickerCallback();
        handlers[SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI.ordinal()] = new ActionCompleteCallback();
        handlers[SocialAPIs.COMMON_SERVICE_SHOW_BALANCE_DIALOG.ordinal()] = new ActionCompleteCallback();
        handlers[SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal()] = new ActionCompleteCallback();
        handlers[SocialAPIs.JP_AVATAR_GET_AVATAR.ordinal()] = new NoOpCallback();
        handlers[SocialAPIs.JP_SERVICE_OPEN_DOCUMENT.ordinal()] = new ListenerCompleteCallback();
        handlers[SocialAPIs.JP_TEXTDATA_GET_ENTRIES.ordinal()] = new TextDataEntriesCallback();
        handlers[SocialAPIs.JP_TEXTDATA_CREATE_ENTRY.ordinal()] = new EntryCallback();
        handlers[SocialAPIs.JP_TEXTDATA_UPDATE_ENTRY.ordinal()] = new SimpleResultCallback();
        handlers[SocialAPIs.JP_TEXTDATA_DELETE_ENTRY.ordinal()] = new SimpleResultCallback();
        handlers[SocialAPIs.BANK_DEBIT_CREATE_TRANSACTION.ordinal()] = new BankDebitResultHandler();
        handlers[SocialAPIs.BANK_DEBIT_CONTINUE_TRANSACTION.ordinal()] = new BankDebitResultHandler();
        handlers[SocialAPIs.BANK_DEBIT_CANCEL_TRANSACTION.ordinal()] = new PostCallback();
        handlers[SocialAPIs.BANK_DEBIT_GET_TRANSACTION.ordinal()] = new PostCallback();
        handlers[SocialAPIs.BANK_DEBIT_GET_PENDING_TRANSACTIONS.ordinal()] = new PostCallback();
        handlers[SocialAPIs.BANK_DEBIT_OPEN_TRANSACTION.ordinal()] = new PostCallback();
        handlers[SocialAPIs.BANK_DEBIT_CLOSE_TRANSACTION.ordinal()] = new PostCallback();
        handlers[SocialAPIs.BANK_INVENTORY_GET_ITEM.ordinal()] = new PayloadCallback();
        handlers[SocialAPIs.BANK_JP_BALANCE_GET_BALANCE.ordinal()] = new WidgetStatusCallback();
    }

    public static native String callNative(String content);
    
    public static native String callNativeJPLogin(String content);

    public static native void sendSocialAPIRequest(String fullRequest);

    public static native void tick();

    /**
     * In these UI helpers a BridgeException is printed and swallowed, and the log line is written
     * either way.
     */
    public static void checkLoginStatus() {
        try {
            LoginController.getInstance().checkLoginStatus();
        } catch (BridgeException e) {
            e.printStackTrace();
        }

        Logger.verbose("JNIProxy", "check login status called");
    }

    public static void dismissWebviewDialog() {
        try {
            WebDialogController.getInstance().hideDialog();
        } catch (BridgeException e) {
            e.printStackTrace();
        }

        Logger.verbose("JNIProxy", "dismiss webview dialog called");
    }

    public static void loadUrlWebviewDialog(String url) {
        try {
            WebDialogController.getInstance().openDialog(url);
        } catch (BridgeException e) {
            e.printStackTrace();
        }

        Logger.verbose("JNIProxy", "show webview dialog called");
    }

    public static void showLoginDialog() {
        try {
            LoginController.getInstance().showLoginDialog();
        } catch (BridgeException e) {
            e.printStackTrace();
        }

        Logger.verbose("JNIProxy", "show login called");
    };

    public static void showWebviewDialog() {
        try {
            WebDialogController.getInstance().showDialog();
        } catch (BridgeException e) {
            e.printStackTrace();
        }
        Logger.verbose("JNIProxy", "show webview dialog called");
    }

    public static JNIProxy getInstance() {
        return instance;
    }

    private JNIProxy() {
        Logger.verbose("JNIProxy", "constructor of JNIProxy called");
    }

    /**
     * The "method" field is a NativeToJavaFunctions ordinal, so that enum's order must match the
     * native side. A missing field or bad JSON is printed and the whole call is dropped.
     */
    public static void callJava(String jsonString) {
        // The payload may carry consumer and token secrets, so it is not logged
        Logger.verbose("JNIProxy", "callJava");
        try {
            JSONObject json = new JSONObject(jsonString);
            int methodId = json.getInt("method");
            if (methodId == NativeToJavaFunctions.INITIALIZE_JAVA.ordinal()) {
                initialize(json.getInt("region"),
                        json.getInt("server_mode"),
                        json.getString("consumer_key"),
                        json.getString("consumer_secret"),
                        json.getString("app_id"));
            } else if (methodId == NativeToJavaFunctions.ON_LOGIN_COMPLETE.ordinal()) {
                // Auth listeners are fetched with get and stay registered, so one request_id can
                // receive several login events. Session listeners below are removed on first use.
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onLoginComplete(json.getString("user_id"));
            } else if (methodId == NativeToJavaFunctions.ON_LOGIN_REQUIRED.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onLoginRequired();
            } else if (methodId == NativeToJavaFunctions.ON_LOGIN_ERROR.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onLoginError(ApiError.fromJson(json));
            } else if (methodId == NativeToJavaFunctions.ON_LOGIN_CANCEL.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onLoginCancel();
            } else if (methodId == NativeToJavaFunctions.ON_SPLASH_COMPLETE.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onSplashComplete();
            } else if (methodId == NativeToJavaFunctions.ON_LOGOUT_SUCCESS.ordinal()) {
                // This listener is removed here, so a second event with the same request_id finds
                // nothing.
                SessionListener listener = (SessionListener) ObjectRegistry.getInstance().remove(
                        json.getString("request_id"));
                listener.onLogoutSuccess();
            } else if (methodId == NativeToJavaFunctions.ON_LOGOUT_CANCEL.ordinal()) {
                SessionListener listener = (SessionListener) ObjectRegistry.getInstance().remove(
                        json.getString("request_id"));
                listener.onLogoutCancel();
            } else if (methodId == NativeToJavaFunctions.ON_SET_AUTH_TOKEN.ordinal()) {
            	// All three fields are read first, so a missing one aborts through JSONException
            	// before the login controller is touched.
            	String access_token = json.getString("token");
            	String secret_token = json.getString("token_secret");
            	int expires_in = json.getInt("expires_in");
            	
                try {
					LoginController.getInstance().setAuthToken(access_token, secret_token, expires_in);
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else if (methodId == NativeToJavaFunctions.SHOW_CONFIRM_DIALOG.ordinal()) {
            	String title = json.getString("title");
            	String message = json.getString("message");
            	String ok_text = json.getString("ok_text");
            	String delegate = json.getString("delegate");
           
				try {
					ConfirmDialogController.getInstance().showConfirmDialog(title, message, ok_text, new ConfirmOkDelegate(delegate));
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else if (methodId == NativeToJavaFunctions.SHOW_CONFIRM_YES_NO_DIALOG.ordinal()) {
            	String title = json.getString("title");
            	String message = json.getString("message");
            	String yes_text = json.getString("yes_text");
            	String no_text = json.getString("no_text");
            	String delegate = json.getString("delegate");
            	
				try {
					ConfirmDialogController.getInstance().showConfirmDialogWithListener(title, message, yes_text, no_text, new ConfirmYesNoDelegate(delegate));
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else if (methodId == NativeToJavaFunctions.ON_LOGOUT.ordinal()) {
				try {
					LoginController.getInstance().logout();
				} catch (BridgeException e) {
					e.printStackTrace();
				}
    		} else if (methodId == NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal()) {
    			String delegate = json.getString("callback");
    			
            	try {
                		PlatformManager.getInstance().launchPortalApp(new LaunchPortalDismissDelegate(delegate));
            	} catch (BridgeException e) {
            			e.printStackTrace();
            	}
            } else if (methodId == NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal()) {
            	String delegate = json.getString("callback");
            	String user_id = json.getString("user_id");
            	
            	try {
            		PlatformManager.getInstance().openUserProfile(user_id, new UserProfileDismissDelegate(delegate));
				} catch (BridgeException e) {
					e.printStackTrace();
				}
            } else if (methodId == NativeToJavaFunctions.CHECK_ORPHANED_RECEIPT.ordinal()) {
            	PurchaseController.getInstance().resendOrphanedReceipts();
            } else if (methodId == NativeToJavaFunctions.HANDLE_SSO_RESPONSE.ordinal()) {
            	try {
            		String callback_url =  json.getString("url");
					LoginController.getInstance().handleSsoResponse(callback_url);
				} catch (BridgeException e) {
					e.printStackTrace();
				}
            } else if (methodId == NativeToJavaFunctions.ON_RESUME_LOGIN.ordinal()) {
				try {
					LoginController.getInstance().onResume();
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else {
                Log.e("JNIProxy", "unknown method:" + jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Controllers are installed only for the JP region. setReady runs for every region, even when
     * setup failed part-way through.
     */
    public static void initialize(int region, int environment, String consumerKey, String consumerSecret, String appId) {
        if (region == Region.JP.ordinal()) {
            PlatformConfig pc = new PlatformConfig(Region.fromIndex(region));
            pc.setEnvironment(ServerMode.fromCode(environment));

            ServerConfig.setInstance(pc);

            try {
                JPLoginController lc = new JPLoginController();
                lc.setConsumerInfo(consumerKey, consumerSecret);
                lc.showSplashScreen(PlatformManager.getInstance().getSplashLayoutId());
                
                // The controller is published only after consumer info has been applied and the
                // splash shown.
                LoginController.setInstance(lc);
                ConfirmDialogController.setInstance(new AlertDialogFactory());
                // WebDialog impl setting
                JPWebDialogController wdc = new JPWebDialogController();
                wdc.setCloseButtonResource(PlatformManager.getInstance().getCloseIconId());
                WebDialogController.setInstance(wdc);
            } catch (BridgeException e) {
                Logger.info("JNIProxy", "initialize error:", e);
            }
        }

        PlatformManager.getInstance().setReady();
    }

    /**
     * Results whose request_id is not registered are dropped. A handler returning true unregisters
     * the callback, while false keeps it for later results.
     */
    public static void onCompleteSocialAPIRequest(String result) {
        Logger.verbose("JNIProxy", "onCompleteSocialAPIRequest:" + result);

        try {
            JSONObject json = new JSONObject(result);
            String requestId = json.getString("request_id");
            Object callback = ObjectRegistry.getInstance().get(requestId);
            if (callback != null) {
                int methodId = json.getInt("method");
                boolean success = json.getBoolean("result");
                // Only ids strictly between BEGIN and END index the handlers array.
                if (SocialAPIs.BEGIN.ordinal() < methodId
                        && methodId < SocialAPIs.END.ordinal()) {
                    if (handlers[methodId].onResult(success, json, callback)) {
                        ObjectRegistry.getInstance().remove(requestId);
                    }
                } else {
                    Log.e("JNIProxy", "unknown method:" + result);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
