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
    private static JNIProxy instance = null;
    private static ResultCallback[] handlers;
    static {
        // The library must be loaded before any native method runs. Loading it in the static
        // initializer ties this to the class's first use.
        System.loadLibrary("ralnevan");
        instance = new JNIProxy();
        // The array is indexed by SocialAPIs ordinal and its length is END's ordinal. Every API
        // added to that enum needs a slot assigned here.
        handlers = new ResultCallback[JNIProxy$SocialAPIs.END.ordinal()];
        // BEGIN is a bound only. onCompleteSocialAPIRequest never dispatches to it.
        handlers[JNIProxy$SocialAPIs.BEGIN.ordinal()] = null;
        handlers[JNIProxy$SocialAPIs.COMMON_APPDATA_GET_ENTRIES.ordinal()] = new EntriesCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_APPDATA_UPDATE_ENTRIES.ordinal()] = new UpdateEntriesCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_APPDATA_DELETE_ENTRIES.ordinal()] = new DeleteEntriesCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_AUTH_AUTHORIZE_TOKEN.ordinal()] = new AuthorizeCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_BLACKLIST_CHECK_BLACKLIST.ordinal()] = new ListedUsersCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_CONFIG_GET_SERVER_ENVIRONMENT.ordinal()] = null;
        handlers[JNIProxy$SocialAPIs.COMMON_PEOPLE_GET_USER.ordinal()] = new UserCallback();
        // Several APIs share a callback class, but each gets its own instance.
        handlers[JNIProxy$SocialAPIs.COMMON_PEOPLE_GET_CURRENT_USER.ordinal()] = new UserCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_PEOPLE_GET_USERS.ordinal()] = new UsersCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_PEOPLE_GET_FRIENDS.ordinal()] = new UsersCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_PEOPLE_GET_FRIENDS_WITH_GAME.ordinal()] = new UsersCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_PROFANITY_CHECK_PROFANITY.ordinal()] = new ProfanityCheckHandler();
        handlers[JNIProxy$SocialAPIs.COMMON_REMOTENOTIFICATION_SEND.ordinal()] = new SendResultCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_REMOTENOTIFICATION_UPDATE_TOKEN.ordinal()] = new RemoteTokenCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_REMOTENOTIFICATION_GET_REMOTENOTIFICATIONS_ENABLED.ordinal()] = new RemoteEnabledCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_REMOTENOTIFICATION_SET_REMOTENOTIFICATIONS_ENABLED.ordinal()] = new SetNotificationsCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_LEADERBOARD.ordinal()] = new LeaderboardCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_LEADERBOARDS.ordinal()] = new LeaderboardsCallback2();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_ALL_LEADERBOARDS.ordinal()] = new LeaderboardsCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_TOP_SCORES_LIST.ordinal()] = new TopScoresCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_FRIENDS_SCORES_LIST.ordinal()] = new FriendsScoresCallback();	
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_GET_SCORE.ordinal()] = new GetScoreCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_UPDATE_CURRENT_USER_SCORE.ordinal()] = new UpdateScoreCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_LEADERBOARD_DELETE_CURRENT_USER_SCORE.ordinal()] = new DeleteScoreCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal()] = new ActionCompleteCallback();	
        handlers[JNIProxy$SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal()] = new FriendPickerCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI.ordinal()] = new ActionCompleteCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_SERVICE_SHOW_BALANCE_DIALOG.ordinal()] = new ActionCompleteCallback();
        handlers[JNIProxy$SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal()] = new ActionCompleteCallback();
        handlers[JNIProxy$SocialAPIs.JP_AVATAR_GET_AVATAR.ordinal()] = new NoOpCallback();
        handlers[JNIProxy$SocialAPIs.JP_SERVICE_OPEN_DOCUMENT.ordinal()] = new ListenerCompleteCallback();
        handlers[JNIProxy$SocialAPIs.JP_TEXTDATA_GET_ENTRIES.ordinal()] = new EntriesCallback2();
        handlers[JNIProxy$SocialAPIs.JP_TEXTDATA_CREATE_ENTRY.ordinal()] = new EntryCallback();
        handlers[JNIProxy$SocialAPIs.JP_TEXTDATA_UPDATE_ENTRY.ordinal()] = new SimpleResultCallback();
        handlers[JNIProxy$SocialAPIs.JP_TEXTDATA_DELETE_ENTRY.ordinal()] = new SimpleResultCallback();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_CREATE_TRANSACTION.ordinal()] = new BankDebitResultHandler();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_CONTINUE_TRANSACTION.ordinal()] = new BankDebitResultHandler();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_CANCEL_TRANSACTION.ordinal()] = new PostCallback();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_GET_TRANSACTION.ordinal()] = new PostCallback();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_GET_PENDING_TRANSACTIONS.ordinal()] = new PostCallback();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_OPEN_TRANSACTION.ordinal()] = new PostCallback();
        handlers[JNIProxy$SocialAPIs.BANK_DEBIT_CLOSE_TRANSACTION.ordinal()] = new PostCallback();
        handlers[JNIProxy$SocialAPIs.BANK_INVENTORY_GET_ITEM.ordinal()] = new PayloadCallback();
        handlers[JNIProxy$SocialAPIs.BANK_JP_BALANCE_GET_BALANCE.ordinal()] = new WidgetStatusCallback();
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
            LoginController.getInstance().refresh();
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
            LoginController.getInstance().showAccount();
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
            if (methodId == JNIProxy$NativeToJavaFunctions.INITIALIZE_JAVA.ordinal()) {
                initialize(json.getInt("region"),
                        json.getInt("server_mode"),
                        json.getString("consumer_key"),
                        json.getString("consumer_secret"),
                        json.getString("app_id"));
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGIN_COMPLETE.ordinal()) {
                // Auth listeners are fetched with get and stay registered, so one request_id can
                // receive several login events. Session listeners below are removed on first use.
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onToken(json.getString("user_id"));
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGIN_REQUIRED.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onCancel();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGIN_ERROR.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onError(ApiError.fromJson(json));
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGIN_CANCEL.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onLogout();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_SPLASH_COMPLETE.ordinal()) {
                AuthListener listener = (AuthListener) ObjectRegistry.getInstance().get(
                        json.getString("request_id"));
                listener.onDismiss();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGOUT_SUCCESS.ordinal()) {
                // This listener is removed here, so a second event with the same request_id finds
                // nothing.
                SessionListener listener = (SessionListener) ObjectRegistry.getInstance().remove(
                        json.getString("request_id"));
                listener.onStart();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGOUT_CANCEL.ordinal()) {
                SessionListener listener = (SessionListener) ObjectRegistry.getInstance().remove(
                        json.getString("request_id"));
                listener.onStop();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_SET_AUTH_TOKEN.ordinal()) {
            	// All three fields are read first, so a missing one aborts through JSONException
            	// before the login controller is touched.
            	String access_token = json.getString("token");
            	String secret_token = json.getString("token_secret");
            	int expires_in = json.getInt("expires_in");
            	
                try {
					LoginController.getInstance().startLoginWithCredentials(access_token, secret_token, expires_in);
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else if (methodId == JNIProxy$NativeToJavaFunctions.SHOW_CONFIRM_DIALOG.ordinal()) {
            	String title = json.getString("title");
            	String message = json.getString("message");
            	String ok_text = json.getString("ok_text");
            	String delegate = json.getString("delegate");
           
				try {
					ConfirmDialogController.getInstance().showConfirmDialog(title, message, ok_text, new ConfirmOkDelegate(delegate));
				} catch (BridgeException e) {
					e.printStackTrace();
				}
			} else if (methodId == JNIProxy$NativeToJavaFunctions.SHOW_CONFIRM_YES_NO_DIALOG.ordinal()) {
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
			} else if (methodId == JNIProxy$NativeToJavaFunctions.ON_LOGOUT.ordinal()) {
				try {
					LoginController.getInstance().onForeground();
				} catch (BridgeException e) {
					e.printStackTrace();
				}
    		} else if (methodId == JNIProxy$NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal()) {
    			String delegate = json.getString("callback");
    			
            	try {
                		PlatformManager.getInstance().showSocialDialog(new LaunchPortalDismissDelegate(delegate));
            	} catch (BridgeException e) {
            			e.printStackTrace();
            	}
            } else if (methodId == JNIProxy$NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal()) {
            	String delegate = json.getString("callback");
            	String user_id = json.getString("user_id");
            	
            	try {
            		PlatformManager.getInstance().showSocialDialogById(user_id, new UserProfileDismissDelegate(delegate));
				} catch (BridgeException e) {
					e.printStackTrace();
				}
            } else if (methodId == JNIProxy$NativeToJavaFunctions.CHECK_ORPHANED_RECEIPT.ordinal()) {
            	PurchaseController.getInstance().resendOrphanedReceipts();
            } else if (methodId == JNIProxy$NativeToJavaFunctions.HANDLE_SSO_RESPONSE.ordinal()) {
            	try {
            		String callback_url =  json.getString("url");
					LoginController.getInstance().setLanguage(callback_url);
				} catch (BridgeException e) {
					e.printStackTrace();
				}
            } else if (methodId == JNIProxy$NativeToJavaFunctions.ON_RESUME_LOGIN.ordinal()) {
				try {
					LoginController.getInstance().onBackground();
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
     * setup threw BridgeException part-way through.
     */
    public static void initialize(int region, int environment, String consumerKey, String consumerSecret, String appId) {
        if (region == Region.JP.ordinal()) {
            PlatformConfig pc = new PlatformConfig(Region.fromIndex(region));
            pc.setEnvironment(ServerMode.fromCode(environment));

            ServerConfig.setInstance(pc);

            try {
                JPLoginController lc = new JPLoginController();
                lc.setConsumerInfo2(consumerKey, consumerSecret);
                lc.setUserId(PlatformManager.getInstance().getContext());
                
                // The controller is published only after consumer info and the user id have been
                // applied.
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
                if (JNIProxy$SocialAPIs.BEGIN.ordinal() < methodId
                        && methodId < JNIProxy$SocialAPIs.END.ordinal()) {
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
