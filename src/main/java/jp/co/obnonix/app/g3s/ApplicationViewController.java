/*
 * Hosts the app's root view and turns string events into audio, screen-lock and overlay actions.
 * handleEvent is the entry point. Sound events go straight to the SoundPlayer and SoundEffector
 * singletons. Settings and web-dialog requests only start a fade-in of a shared black overlay, and
 * the web address waits in pendingUrl. The static helpers take the controller as an argument and
 * add or remove the settings view, the web dialog and the overlay fade-out. The back key opens at
 * most one exit confirmation at a time, gated by finishDialogShown.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import jp.co.obnonix.app.g3s.audioplayer.SoundDevice;
import jp.co.obnonix.app.g3s.audioplayer.SoundEffector;
import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.preference.PreferenceStore;
import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.support.UIViewController;
import jp.mbga.a12007078.lite.R;

public class ApplicationViewController extends UIViewController implements ViewEventListener {
	public ListenerProxy callbacks = null;

	/** 設定画面のビュー */
	SettingsView settingsView = null;

	/** Webダイアログのビュー */
	PopupWebView popupWebView = null;

	/** Webダイアログで開くURL */
	String pendingUrl = null;

	/** モーダルウィンドウ表示時にフェードインする暗闇 */
	View background = null;

	/** フェードイン/アウト用のアニメーション */
	Animation fadeInAnimation = null;
	Animation fadeOutAnimation = null;

	public ApplicationViewController(ListenerProxy callbacks_) {
		callbacks = callbacks_;
	}

	/* 内部処理 */
	private UIView contentView = null;

	/**
	 * 設定画面を取り除く
	 */
	static void removeSettingsView(ApplicationViewController controller) {
		controller.getView().removeView(controller.settingsView);
		controller.settingsView = null;
	}

	/**
	 * 暗闇にフェードアウトのアニメーションを設定
	 */
	static void fadeOutOverlay(ApplicationViewController controller) {
		// The overlay is created lazily, only once, and shared with fadeInOverlay; it is opaque
		// black, and its 0.75 peak alpha comes from the animation.
		if (controller.background == null) {
			View view = new View(controller.getView().getContext());
			view.setBackgroundColor(Color.argb(255, 0, 0, 0));
			controller.background = view;
			controller.getView().addChildView(view);
		}
		// Fades from 0.75 to 0 over 500 ms at a constant rate; fill-after holds alpha at 0, so the
		// overlay stays in the hierarchy but fully transparent.
		Animation fadeOutAnimation = new AlphaAnimation(0.75f, 0);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setInterpolator(new LinearInterpolator());
		fadeOutAnimation.setAnimationListener(controller.createAnimationListener());
		controller.fadeOutAnimation = fadeOutAnimation;
		// Clearing first stops any fade still attached, so a fade-in and a fade-out never both
		// drive the view's alpha.
		controller.background.clearAnimation();
		controller.background.setAnimation(controller.fadeOutAnimation);
	}

	/**
	 * Webダイアログを取り除く
	 */
	static void removePopupWebView(ApplicationViewController controller) {
		controller.getView().removeView(controller.popupWebView);
		controller.popupWebView = null;
		// Clearing pendingUrl means the next web dialog needs a new globalOpenWebDialog event to
		// set its address.
		controller.pendingUrl = null;
	}

	/**
	 * Webダイアログを表示して保留中のURLを読み込む
	 */
	static void showPopupWebView(ApplicationViewController controller) {
		Context context = controller.getView().getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.scaledDensity;
		PopupWebView view = new PopupWebView(context);
		view.setListener(new ApplicationViewCallback(controller));
		controller.popupWebView = view;
		// Inset by 40 px in each dimension and centred, which leaves a 20 px margin on every side;
		// on a 720x1280 screen the dialog is 680x1240.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - 40, height - 40);
		params.gravity = Gravity.CENTER;
		controller.getView().addChildView(view, params);
		// Loads whatever pendingUrl holds, so globalOpenWebDialog must have set it before this
		// runs.
		controller.popupWebView.loadUrl(controller.pendingUrl);
	}

	/**
	 * 設定画面を表示
	 */
	static void showSettingsView(ApplicationViewController controller) {
		Context context = controller.getView().getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.scaledDensity;
		SettingsView view = new SettingsView(context);
		view.setListener(new ApplicationRefreshListener(controller));
		controller.settingsView = view;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		controller.getView().addChildView(view, params);
		controller.settingsView.startAnimations();
	}

	/**
	 * 終了確認ダイアログを再び表示できるようにする
	 */
	static void resetFinishDialog(ApplicationViewController controller) {
		controller.finishDialogShown = false;
	}

	/**
	 * 暗闇にフェードインのアニメーションを設定
	 */
	private void fadeInOverlay() {
		if (background == null) {
			View view = new View(getView().getContext());
			view.setBackgroundColor(Color.argb(255, 0, 0, 0));
			background = view;
			getView().addChildView(view);
		}
		// Mirrors the fade-out: alpha goes from 0 to 0.75 over 500 ms and is held at 0.75
		// afterwards, so the content behind stays dimmed.
		Animation fadeInAnimation = new AlphaAnimation(0, 0.75f);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setInterpolator(new LinearInterpolator());
		fadeInAnimation.setAnimationListener(createAnimationListener());
		this.fadeInAnimation = fadeInAnimation;
		background.clearAnimation();
		background.setAnimation(this.fadeInAnimation);
	}

	/**
	 * アニメーションのリスナーを作成
	 */
	private Animation.AnimationListener createAnimationListener() {
		return new AnimationEndListener(this);
	}

	/**
	 * ダイアログのリスナーを作成
	 */
	private DialogInterface.OnClickListener createDialogClickListener() {
		return new ExitDialogListener(this);
	}

	/**
	 * Set when the exit dialog is built and cleared only by resetFinishDialog, so repeated back
	 * presses can't stack dialogs.
	 */
	boolean finishDialogShown = false;

	protected static boolean canDismiss() {
		return true;
	}
	protected static void prepare() {}
	protected static void release() {}

	protected void onUpdateScreen() {}

	@Override
	public void handleEvent(String event) {
		// Passes a null param, so only events that ignore their param are safe through this
		// overload.
		handleEvent(event, null);
	}

	@Override
	public void handleEvent(String event, Object param) {
		// Event must not be null; globalPlayBGM and globalPlaySE need an Integer param, and a null
		// one throws on unboxing.
		if (event.equals("globalPlayBGM")) {
			Integer trackID = (Integer) param;
			SoundPlayer player = SoundPlayer.getInstance();
			// A new track loads only when the state reported for trackID is 0; for any other state
			// the event is ignored.
			int state = player.GetEffectState(trackID);
			if (state == 0) {
				// The current effects are stopped and unloaded first, so the new track replaces
				// them instead of joining them.
				player.StopEffects();
				player.UnloadEffects();

				int trackIndex = trackID;
				String trackName = BgmTrackNames.getTrackName(trackIndex);

				// When the debug ndk preference is true, the old track is still stopped but
				// nothing new loads.
				if (!PreferenceStore.getBooleanPreference("debug ndk", false))
				{
					// The path joins the fixed BGM folder and the name for this index; playback
					// and Pronounce run only if loading reports success.
					boolean success = player.LoadEffect("/audio/BGM/" + trackName, trackIndex);
					if (success) {
						player.StartEffect(trackIndex);
						SoundDevice.Pronounce();
					}
				}
			}
		} else if (event.equals("globalStopBGM")) {
			SoundPlayer player = SoundPlayer.getInstance();
			player.StopEffects();
			player.UnloadEffects();

			SoundDevice.Pronounce();
		} else if (event.equals("globalPlaySE")) {
			int effectID = (Integer) param;

			SoundEffector.getInstance().StartEffect(effectID);
			SoundDevice.Pronounce();
		} else if (event.equals("globalStopSE")) {
			SoundEffector.getInstance().StopEffects();
			SoundDevice.Pronounce();
		} else if (event.equals("globalSetScreenLocked")) {
			// Param must be a Boolean; its value goes to the overridable setScreenLocked hook.
			Boolean lock = (Boolean) param;
			boolean value = lock.booleanValue();

			setScreenLocked(value);
		} else if (event.equals("globalUpdateScreen")) {
			onUpdateScreen();

		} else if (event.equals("globalOpenSettings")) {
			// Only the overlay fade starts here; showSettingsView is what adds the settings view.
			fadeInOverlay();
		} else if (event.equals("globalOpenWebDialog")) {
			pendingUrl = (String) param;
			fadeInOverlay();

		}
	}
	protected void setScreenLocked(boolean locked) {}
	protected boolean onAppResume() {return true;}

	protected void onAppPause() {}

	protected void onAppDestroy() {}

	/**
	 * 戻るキーで終了確認ダイアログを表示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed even while the dialog is already open; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			if (!finishDialogShown) {
				finishDialogShown = true;

				Context context = this.context;
				String title 	= context.getString(R.string.Confirm_Finish_Title);
				String message 	= context.getString(R.string.Confirm_Finish_Message);
				String yes 		= context.getString(R.string.Yes);
				String no 		= context.getString(R.string.No);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(title);
				builder.setMessage(message);
				// Non-cancelable, so the dialog closes only through its two buttons, each handled
				// by a new ExitDialogListener around this controller.
				builder.setCancelable(false);

				builder.setPositiveButton(yes, createDialogClickListener());
				builder.setNegativeButton(no, createDialogClickListener());

				builder.show();
			}
		}
		return result;
	}
}
