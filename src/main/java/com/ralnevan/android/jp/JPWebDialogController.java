/*
 * Manages the WebDialog used for web pages and answers the commands that pages send back through
 * WebDialogClient. openDialog replaces any showing dialog with a new one and loads a URL, while
 * showDialog and hideDialog re-show or dismiss it. handleOutCommand and handleCanLaunch match a
 * launch URL against installed apps; the first starts an activity and the second reports the
 * result to the page in JavaScript. handleIabPurchase starts a purchase whose completion loads a
 * finish page in the same dialog. CoinPurchaseCallback also reads the webDialog field, which may
 * be null.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.UrlParams;

import java.util.ArrayList;
import java.util.List;

public final class JPWebDialogController extends com.ralnevan.android.WebDialogController {
	/**
	 * Holds the current dialog. It becomes null after hideDialog dismisses a showing dialog and
	 * stays null until openDialog creates another.
	 */
	WebDialog webDialog;
	/**
	 * Close-button image resource. A value of 0 means no close bar; any other value is reapplied
	 * to every dialog createWebDialog makes, so the bar survives the dialog swap in openDialog.
	 */
	private int closeButtonResId = 0;
	public JPWebDialogController() {
		Logger.verbose("JPWebDialogController", "constructor of JPWebDialogController called");
		// The dialog is built at construction, so ActivityHolder must already hold the activity
		// the dialog will belong to.
		createWebDialog();
	}
	private void createWebDialog() {
		try {
			this.webDialog = new WebDialog(ActivityHolder.getInstance().getActivity());
			this.webDialog.setCanceledOnTouchOutside(false);
			if(closeButtonResId != 0) {
				this.webDialog.setCloseButtonImage(closeButtonResId);
			}
		}catch (BridgeException e) {
			Logger.error("JPWebDialogController", "createWebDialog error:", e);
		}
	}
	/**
	 * This only affects the bar if it is set before the dialog's first showWebView, because
	 * content is added to the layout once.
	 */
	public final void setCloseButtonResource(int resId) throws BridgeException {
		this.closeButtonResId = resId;
		this.webDialog.setCloseButtonImage(this.closeButtonResId);
	}
	@Override
	public final void openDialog(String url) throws BridgeException {
		// Dismisses any showing dialog, then always builds a new one, so each opened URL gets a
		// fresh WebView.
		hideDialog();
		createWebDialog();
		DialogOptions options = new DialogOptions();
		LoginController.getInstance().setSdkCookies();
		// The options come from a default DialogOptions, so whether the page shows right away
		// depends on its default flags.
		this.webDialog.loadUrl(url, options);
		Logger.verbose("JPWebDialogController", "loading url:" + url);
	}
	
	@Override
	public final synchronized void showDialog() throws BridgeException {
		// A showing dialog is dismissed and shown again, which fires DismissListener and notifies
		// the native side before the dialog reappears.
		if(this.webDialog != null) {
			if(this.webDialog.isShowing()) {
				this.webDialog.dismiss();
			}
		}
		LoginController.getInstance().setSdkCookies();
		if(this.webDialog != null) {
			this.webDialog.showWebView();
		}
	}
	
	@Override
	public final void handleOutCommand(String url) {
		// Parses the command URL's query into a Bundle. Without a url key, the command is ignored.
		Bundle urlBundle = UrlParams.parse(url);
		
		Logger.debug("JPWebDialogController", "urlBundle="+urlBundle);
		if(urlBundle.containsKey("url") == true) {
			Activity activity = ActivityHolder.getInstance().getActivity();
			String launchUrl = urlBundle.getString("url");
			Uri uri = Uri.parse(launchUrl);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
            String appKey = PlatformManager.getInstance().getAppKey();
            // A URL with this app's own scheme resets the login instead of launching another app
            if(intent.getScheme().equals("ralnevan-jp-"+appKey)) {
            	try {
            		LoginController loginController = LoginController.getInstance();
            		PlatformManager.getInstance();
					loginController.completeLogin();
				} catch (BridgeException e) {
					e.printStackTrace();
				}
            }else {
            	// For the shared scheme, the caller's package name is appended as is, so the
            	// launch URL is expected to already carry a query string.
            	if(intent.getScheme().equals("ralnevan-jp")) {
            		uri = Uri.parse(launchUrl + "&packageName=" + activity.getComponentName().getPackageName());
            		intent = new Intent("android.intent.action.VIEW", uri);
            	}
            	Logger.debug("JPWebDialogController", "handleNgcoreCommand out uri="+uri);
            	Logger.debug("JPWebDialogController", "handleNgcoreCommand out intent="+intent);
            	PackageManager packageManager = activity.getPackageManager();
            	// Lists the installed activities that can handle the VIEW intent. Their package
            	// names are what the packages order is matched against.
            	List<ResolveInfo> installAppList = packageManager.queryIntentActivities(intent, 0);
            	Logger.debug("JPWebDialogController", "installAppList"+installAppList);
            	List<String> packageNameList = new ArrayList<String>();
            	for(ResolveInfo info : installAppList) {
            		packageNameList.add(info.activityInfo.packageName);
            		Logger.debug("JPWebDialogController", " packageNameList.add("+info.activityInfo.packageName);
            	}
            	String[] sortedPackageList = null;
            	if(urlBundle.containsKey("packages") == true) {
            		String packageOrders = urlBundle.getString("packages");
            		if(packageOrders != null && packageOrders.length() > 0) {
            			// The packages value is a colon-separated preference order, for example
            			// a.b:c.d.
            			sortedPackageList = packageOrders.split(":");
            		}
            	}
            	// With an order, the first listed package that is installed gets the intent
            	// explicitly. For example, if only c.d is installed, a.b is skipped and c.d is
            	// launched. If nothing matches, nothing is launched, even when other handlers
            	// exist.
            	if(sortedPackageList != null) {
            		for(int i = 0; i < sortedPackageList.length; i++) {
            			Logger.debug("JPWebDialogController", "startActivity packageName="+sortedPackageList[i]);
            			if(packageNameList.contains(sortedPackageList[i])) {
            				Logger.debug("JPWebDialogController", "startActivity packageName found");
            				intent.setPackage(sortedPackageList[i]);
            				activity.startActivity(intent);
            				return;
            			}
            		}
            		return;
            	}
            	// Without an order, the intent is sent only if at least one handler exists, and
            	// the system picks the app.
            	if(packageNameList.size() > 0) {
            		activity.startActivity(intent);
            	}
            }
		}
    }
	
	@Override
	public final synchronized void hideDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that was never shown
		// stays referenced.
		if(this.webDialog != null) {
			if(this.webDialog.isShowing()) {
				this.webDialog.dismiss();
				this.webDialog = null;
			}
		}
	}
	@Override
	public final void handleCanLaunch(String url) {
		Bundle urlBundle = UrlParams.parse(url);
		
		Logger.debug("JPWebDialogController", "urlBundle="+urlBundle);
		// Uses the same matching as handleOutCommand, but reports the outcome to the page instead
		// of starting an activity.
		if(urlBundle.containsKey("url") == true) {
			String launchUrl = urlBundle.getString("url");
			Uri uri = Uri.parse(launchUrl);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
            PackageManager packageManager = ActivityHolder.getInstance().getActivity().getPackageManager();
            List<ResolveInfo> installAppList = packageManager.queryIntentActivities(intent, 0);
            Logger.debug("JPWebDialogController", "installAppList"+installAppList);
            List<String> packageNameList = new ArrayList<String>();
            for(ResolveInfo info : installAppList) {
            	packageNameList.add(info.activityInfo.packageName);
           	}
            String[] sortedPackageList = null;
        	if(urlBundle.containsKey("packages") == true) {
            	String packageOrders = urlBundle.getString("packages");
            	if(packageOrders != null && packageOrders.length() > 0) {
                	sortedPackageList = packageOrders.split(":");
            	}
            }
        	// 0 when nothing can be launched, else the 1-based position of the first installed package
        	int canLaunch = 0;
        	if(sortedPackageList != null) {
            	for(int i = 0; i < sortedPackageList.length; i++) {
            		Logger.debug("JPWebDialogController", "packageName="+sortedPackageList[i]);
                	if(packageNameList.contains(sortedPackageList[i])) {
                		canLaunch = i + 1;
                		break;
                	}
            	}
        	}else if(packageNameList.size() > 0){
        		// Without an order, any handler counts as the first choice. With the order x:y:z
        		// and only y installed, the result is 2.
        		canLaunch = 1;
        	}
			// The result reaches the page's can_launch function through JavaScript run in the
			// current dialog.
			String url1 = "javascript:can_launch("+canLaunch+");";
			DialogOptions options = new DialogOptions();
			options.showProgress = true;
			// The script runs in the existing page without showing the dialog, under the 10-second
			// timeout that WebDialog applies when timeouts are enabled.
			options.showDialog = false;
			options.enableTimeout = true;
			options.timedOut = false;
			if(this.webDialog != null) {
				this.webDialog.loadUrl(url1, options);
			}
			Logger.verbose("JPWebDialogController", "loading url:" + url1);
		}
	}
	
	@Override
	public final void clearDialog() {
    	if(this.webDialog != null) {
    		// Resets the web client of the current dialog and keeps the dialog itself.
    		this.webDialog.reload();
    	}
	}
	
	@Override
	public final void handleIabPurchase(String url) {
		Bundle urlBundle = UrlParams.parse(url);
		
		Logger.debug("JPWebDialogController", "urlBundle="+urlBundle);
		// A purchase starts only when the command carries order_id. product_id and unit_price are
		// null if they are absent from the URL.
		if(urlBundle.containsKey("order_id") == true) {
			String order_id = urlBundle.getString("order_id");
			String product_id = urlBundle.getString("product_id");
			String type = urlBundle.getString("type");
			String unit_price = urlBundle.getString("unit_price");
			String location = urlBundle.getString("location");
			PlatformManager.getInstance().showSocialDialogWithParams(order_id, product_id, unit_price, new CoinPurchaseCallback(this));
		}
	}
}
