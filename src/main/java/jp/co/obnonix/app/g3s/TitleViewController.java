/*
 * Controls the title screen: buildView makes a container as the root view with a TitleView inside,
 * onShow locks that view and onShown shows it. Events named by strings go through handleEvent. It
 * sends requests through callbacks, opens dialogs or another app, or drives the title view, and
 * passes unknown names to the superclass. The activity lifecycle methods only forward to the
 * superclass.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import jp.co.obnonix.app.g3s.data.GameParamsObject;
import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;
import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

public class TitleViewController extends ApplicationViewController {

	private UIView container = null;
	private TitleView titleView = null;

	public TitleViewController(ListenerProxy inviewport) {
		super(inviewport);
	}



	@Override
	public final void handleEvent(String eventName) {
		// Forwards with a null parameter so both overloads share one dispatch.
		handleEvent(eventName, null);
	}

	@Override
	public final void handleEvent(String eventName, Object param) {
		if (eventName.equals("doSocialWeb")) {
			Context context = this.navigationController;
			PackageManager manager = this.navigationController.getPackageManager();
			Intent intent = new Intent();
			intent.setPackage("com.adobe.flashplayer");
			// An intent limited to one package resolves to null when that package has no matching
			// activity, so this tests whether it is installed.
			boolean hasFlashPlayer = (intent.resolveActivityInfo(manager, 0 ) != null);
			if (hasFlashPlayer) {
				// Sends requests 202 and 24 in this order, then calls notifyStop.
				this.callbacks.notifyRequest(202, null, false, false);
				this.callbacks.notifyRequest(24, null, true, true);
				this.callbacks.notifyStop();
			} else {
				String errorTitle = context.getString(R.string.Error_FlashPlayer_Title);
				String errorMessage = context.getString(R.string.Error_FlashPlayer_Message);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(errorTitle);
				builder.setMessage(errorMessage);
				builder.setPositiveButton(null, null);
				builder.show();
			}
		} else if (eventName.equals("doAppBattle")) {
			Context context = this.navigationController;
			// Loads parameters from the file named getBattleData.json and hands them over with
			// request 7 before notifyStop.
			GameParamsObject obj = GameParamsObject.loadObject(context, "getBattleData.json");
			this.callbacks.notifyRequest(7, obj, false, false);
			this.callbacks.notifyStop();
		} else if (eventName.equals("doSettings")) {
			Context context = this.navigationController;
			try {
				Intent intent = new Intent();
				// Targets an activity of a separate settings app by explicit class name. When that
				// app is absent, startActivity throws ActivityNotFoundException and the dialog
				// below asks the user to install it.
				intent.setClassName("jp.co.obnonix.app.g3s_settings", "jp.co.obnonix.app.g3s_settings.SettingsViewController");
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
				errorDialog.setTitle("ウル技大技林");
				errorDialog.setMessage("設定は別アプリになっているぞ。g3s_android_settingsをインストールだ！");
				errorDialog.setPositiveButton("OK", null);
				errorDialog.show();
			}
		} else if (eventName.equals("restartView")) {
			// titleView is set only by buildView, so these two branches need buildView to have run
			// first.
			this.titleView.finishIntro();
		} else if (eventName.equals("closeView")) {
			this.titleView.startExitAnimation();
		} else if (eventName.equals("goNext")) {
			this.callbacks.notifyStop();
		} else {
			super.handleEvent(eventName, param);
		}
	}



	@Override
	public final void buildView() {
		UINavigationController context = this.navigationController;
		this.container = new UIView(context);
		this.setRootView(this.container);

		TitleView titleView = new TitleView(context);
		titleView.setListener(this);
		this.titleView = titleView;
		this.container.addChildView(titleView);
	}


	@Override
	public final void onShow() {
		this.titleView.lockScreen();
	}

	@Override
	public final void onShown() {
		this.titleView.show();
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        
        // setContentViewを呼ぶ
        setContentView(R.layout.main);
        
    }
    
    
    /**
     * These lifecycle overrides add nothing to the superclass behaviour.
     */
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    }

    @Override
    protected void onStart()
    {
    	super.onStart();
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
}
