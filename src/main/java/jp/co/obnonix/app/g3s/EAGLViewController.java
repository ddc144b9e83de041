/*
 * Controls the game screen. Each time it is about to show, it creates a fresh translucent
 * EAGLView, links itself as that view's GameValuesCallback and starts the game with the parameters
 * from setGameParams. When the game reports values, it sends a request through callbacks, carrying
 * login and token flags when ready, and stops itself. App pause and resume are passed on to the
 * current GL view, if there is one.
 */
package jp.co.obnonix.app.g3s;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import jp.co.obnonix.app.g3s.auth.ralnevan.OAuthManager;
import jp.co.obnonix.app.g3s.data.GameParams;
import jp.co.obnonix.app.g3s.data.GameParamsObject;
import jp.co.obnonix.app.g3s.data.GameValues;
import jp.co.obnonix.app.g3s.data.GameValuesHolder;
import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;
import jp.co.obnonix.lib.support.UIView;

public class EAGLViewController extends ApplicationViewController implements GameValuesCallback {
	UIView rootView = null;
	EAGLView glView = null;
	private GameParamsObject gameParams = null;

	public EAGLViewController(ListenerProxy listenerProxy) {
		super(listenerProxy);
	}

	public final void setGameParams(GameParamsObject params) {
		gameParams = params;
	}

	@Override
	public final void onGameValues(GameValues values) {
		GameValues g3sStatus = values;
		// navigationController must be a MainViewController. If it is not ready, request 2 goes
		// out with no data.
		if (!((MainViewController)navigationController).isReady()) {
			callbacks.notifyRequest(2, null, false, false);
			callbacks.notifyStop();
		} else {
			// The values are wrapped in a holder and sent with whether login is needed again and
			// whether the OAuth token has expired. Either branch then stops this controller.
			GameValuesHolder state = new GameValuesHolder();
			state.values = g3sStatus;
			OAuthManager oauthManager = OAuthManager.getInstance();
			boolean tokenExpired = oauthManager.isExpired();
			LoginManager loginManager = LoginManager.getInstance();
			boolean userReset = loginManager.isLoginNeeded();
			callbacks.notifyRequest(23, state, userReset, tokenExpired);
			callbacks.notifyStop();
		}
	}

	@Override
	public final boolean onAppResume() {
		// glView is null before the first show and after removeGLView, so resume and pause then do
		// nothing.
		if (glView != null) {
			glView.onResume();
		}
		return true;
	}

	@Override
	public final void onAppPause() {
		if (glView != null) {
			glView.onPause();
		}
	}

	@Override
	public final void onAppDestroy() {
		if (this.glView != null) {
			EAGLView.logDestroy();
		}
	}

	@Override
	public final void createRootView() {
		UINavigationController activity = navigationController;
		rootView = new UIView(activity);
		rootView.setBackgroundColor(Color.BLACK);
		setView(rootView);
	}

	@Override
	public final void onWillShow() {
		glView = null;
		UINavigationController activity = navigationController;
		int depth = 16;
		int stencil = 8;
		// Constructing the view starts its game thread and shows its loading dialog right away.
		EAGLView eaglView = new EAGLView(activity, true, depth, stencil);
		eaglView.controller = this;
		glView = eaglView;
		// LayoutRunnable is posted to run afterwards on this thread's looper.
		new Handler().post(new LayoutRunnable(this));

		// setGameParams must have been called before showing, or gameParams is null here.
		GameParamsObject gameParamsObject = gameParams;
		GameParams m_params = gameParamsObject.m_params;
		glView.gameInit(m_params);
	}

	@Override
	public final void onShow() {
		EAGLView.setupHolder();
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void removeGLView() {
		// Detaches the current GL view, and clearing the field makes later pause and resume calls
		// skip GL work.
		rootView.removeView(glView);
		glView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// onCreate builds a separate EAGLView with a 24-bit depth buffer and no stencil as the
		// activity's content.
		glView = new EAGLView(this, true, 24, 0);
		setContentView(glView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		glView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
