package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.Market;
import com.ralnevan.android.PlatformBridge;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.ServerMode;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.iab.BillingObserver;
import com.ralnevan.android.iab.BillingResponseRegistry;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Implementation of platform bridge for JP
 */
public final class JpPlatform  implements PlatformBridge {
	/**
	 * service to support google in-app billing
	 */
	private RalnevanBillingService billingService;
	/**
	 * observer registered for billing responses
	 */
	private BillingObserver billingListener;
	private Handler handler;
	private boolean active;
	private boolean billingSupported;
	private boolean billingResponded;
	/**
	 * This is the minimum gap in milliseconds between two billing support checks.
	 */
	private static final long INIT_CHECK_TIME_LAST = 10000;
    /**
     * last time of initial check called for billing API 
     */
	private long lastBillingCheck = 0;

	/**
	 * Constructor
	 * @param activity specified activity
	 */
	public JpPlatform(Activity activity) {
		Logger.verbose("JPPlatform", "constructor of JPPlatform called");
		this.init(activity);
	}

	/**
	 * Initialize platform bridge
	 * 
	 * @param activity
	 *            specified activity
	 */
	private void init(Activity activity) {
		// Handler() binds to the calling thread's looper, so init must run on a thread that has
		// one.
		this.handler = new Handler();

		//initialize google in-app-billing specific objects.
		
		this.billingListener = new BillingObserver(
				activity, this.handler);
		this.billingService = new RalnevanBillingService();
		this.billingService.setActivity(activity);
		// The observer is registered here and unregistered in onStop. The active flag lets
		// onRestart re-run init only after onStop.
		BillingResponseRegistry.register(this.billingListener);
		this.active = true;
		//check if billing supported on this device.
		this.checkBillingSupported();
	}
	
	final void showConfirm(String message, RequestCallback callback) throws BridgeException{
		ConfirmDialogController.getInstance().showConfirmDialogWithListener("",
				message, 
				"OK", 
				"キャンセル", 
				new PortalDownloadCallback(this,callback));
	}


	/**
	 * show dialog to confirm user intention to open the dashboard app
	 * @param deepLink url to open in the dashboard app
	 * @param openAppExplanation message shown when the app is not found
	 * @param openAppQuestion message asking whether to open the app
	 * @param callback specified callback
	 * @throws BridgeException if any error in the bridge
	 */
	private void openDashboard(String deepLink, String openAppExplanation, String openAppQuestion, RequestCallback callback) throws BridgeException {
		String encodedUrl;
		try {
			// UTF-8 is always available, so this catch is not expected to run.
			encodedUrl = URLEncoder.encode(deepLink, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return ;
		}
		// The whole deep link, including its own query, travels as one encoded url parameter.
		String uriStr = "ralnevan-jp:///dashboard?url=" + encodedUrl;
		Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
		final PackageManager packageManager = ActivityHolder.getInstance().getActivity().getPackageManager();
		List<ResolveInfo> resolvedList = packageManager.queryIntentActivities(intent, 0);
		// No activity handles the scheme, so the user is offered a download instead.
		if(resolvedList.isEmpty()) {
		    showConfirm(openAppExplanation, callback);
		}else{
			ConfirmDialogController.getInstance().showConfirmDialogWithListener("",
					openAppQuestion, 
					"OK", 
					"キャンセル", 
					new PortalLaunchCallback(this,intent,callback,openAppExplanation));
		}
	}

	/**
	 * kick a check whether the in-app billing is supported on this terminal.
	 * skip checking if the method is kicked more often than every {@link #INIT_CHECK_TIME_LAST}.
	 */
	private void checkBillingSupported() {
        long now =  System.currentTimeMillis();
        // The first call always passes because lastBillingCheck starts at 0. After a check at time
        // t, the next one is accepted only after t + 10000.
        if (this.lastBillingCheck < now - INIT_CHECK_TIME_LAST ) {
        	this.lastBillingCheck = now;
    		Logger.debug("JPPlatform","kicking checkBillingSupported.");
    		// Both flags are cleared before kicking the check, so an earlier answer is not used.
    		// setConnected sets them when the reply arrives.
    		this.billingResponded =false;
    		this.billingSupported = false;
        	// No check is started on other markets, so both flags stay false unless setConnected
        	// is called.
        	if (PlatformManager.getInstance().getMarketCode() == Market.GOOGLE_ANDROID_MARKET &&
    		    !this.billingService.checkBillingSupported()) {
        		Logger.error("JPPlatform","Cannot start checkBillingSupported.");
    		}
        } else {
    		Logger.debug("JPPlatform","skip checkBillingSupported at this time.");
        }
	}
	

	/**
	 * Show a specified message in alert dialog
	 * @param message
	 *            specified message to show
	 * @param callback
	 *            specified callback
	 */
	private void showMessage(String message, RequestCallback callback) {
		try {
			ConfirmDialogController.getInstance().showConfirmDialog("",
					message, "OK", new MessageConfirmCallback(this,callback));
		} catch (BridgeException e) {
			Logger.info("JPPlatform", "showing confirm dialog error:", e);
		}
	}

	/**
	 * Re-initialize during restart of activity.
	 */
	@Override
	public final void onRestart() {
		if (!this.active) {
			this.init(ActivityHolder.getInstance().getActivity());
		}
	}

	/**
	 * Open the top page in the dashboard app
	 */
	@Override
	public final void launchPortalApp(RequestCallback callback) throws BridgeException {
		// Sandbox cannot open the dashboard app, so only a notice is shown.
		if (ServerConfig.getInstance().getServerMode() == ServerMode.SANDBOX) {
			showMessage("この機能はSandbox上では確認できません", callback);
		} else {
			String deeplink = ServerConfig.getInstance().getWebUrl() + "/";
			String explanationForDownloading = "モバゲーアプリをダウンロードしますか？";
			String explanationForOpening = "モバゲーアプリを開きます。";
			openDashboard(deeplink, explanationForDownloading, explanationForOpening, callback);
		}
	}

	/**
	 * Open the profile page of the specified id in the dashboard app
	 */
	@Override
	public final void openUserProfile(String id, RequestCallback callback) throws BridgeException {
		if (ServerConfig.getInstance().getServerMode() == ServerMode.SANDBOX) {
			showMessage("この機能はSandbox上では確認できません", callback);
		} else {
			String deeplink = ServerConfig.getInstance().getWebUrl()
					+ "/_u?u=" + id;
			String explanationForDownloading = "プロフィールページを開くにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？";
			String explanationForOpening = "モバゲーアプリでプロフィールページを開きます。";
			openDashboard(deeplink, explanationForDownloading, explanationForOpening, callback);
		}
	}

	/**
	 * bridge to request purchase
	 * @param sku SKU of the item to purchase.
	 * @param name name of the item.
	 * @param devPayload developer payload.
	 * @param callback specified callback
	 */
	@Override
	public final void showSocialDialogWithParams(String sku, String name, String devPayload, RequestCallback callback) {
        // There are three states: supported after a reply means purchase, unsupported after a
        // reply means recheck and notice, and no reply yet means ask the user to retry.
        if (this.billingResponded && this.billingSupported) {
    		PurchaseController.getInstance().requestPurchase(billingService,sku,name, devPayload, callback);
        } else if (this.billingResponded){
        	//unsupported billing
        	this.checkBillingSupported(); // kick the recheck.
        	try {
				ConfirmDialogController.getInstance().showConfirmDialog("",
						"この端末ではIn App Billing決済を利用できません。管理者にお問い合わせください。",
						"OK",
						new BillingUnsupportedCallback(this,callback));
			} catch (BridgeException e) {
				Logger.info("JPPlatform", "showing confirm dialog error:",e);
				// If the dialog cannot be shown, the request completes directly so the caller is
				// not left waiting.
				if(callback != null) {
					callback.onComplete();
				}
		    }
        } else {
        	//response for the initial check is not replied yet.
        	try {
				ConfirmDialogController.getInstance().showConfirmDialog("",
						"購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。",
						"OK",
						new PurchaseFailedCallback(this,callback));
			} catch (BridgeException e) {
				Logger.info("JPPlatform", "showing confirm dialog error:",e);
				if(callback != null) {
					callback.onComplete();
				}
		    }
        }
	}

    @Override
    public final void setConnected(boolean connected) {
        // This receives the billing check's answer; billingResponded is set last.
        this.billingSupported = connected;
        if (this.billingSupported) {
			Logger.info("JPPlatform","Google in-app billing is supported.");
		} else {
			Logger.warn("JPPlatform","Google in-app billing is not supported in this terminal.");
		}
        this.billingResponded = true;
	}

	@Override
	public final void onStop() {
		
		//pause google in-app-billing specific objects.
		this.active = false;
		// Unregister before unbinding; active = false lets onRestart rebuild everything.
		BillingResponseRegistry.unregister();
		this.billingService.unbind();
	
	}

}
