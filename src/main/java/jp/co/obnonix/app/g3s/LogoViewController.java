/*
 * Shows the logo screen. buildView makes a LogoView that reports to this controller, onShown
 * starts the logo intro once the screen is visible, and the view's doTitle event stops the screen
 * so the queued title screen follows.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;

/**
 * Logo screen controller. It plays the logos once shown and goes on when they are done.
 */
public class LogoViewController extends ApplicationViewController {

	private LogoView logoView = null;

	public LogoViewController(ListenerProxy inviewport) {
		super(inviewport);
	}

	@Override
	public final void handleEvent(String eventName, Object param) {
		if (eventName.equals("doTitle")) {
			this.callbacks.notifyStop();
		} else {
			super.handleEvent(eventName, param);
		}
	}

	@Override
	public final void buildView() {
		UINavigationController context = this.navigationController;
		LogoView logoView = new LogoView(context);
		logoView.setListener(this);
		this.logoView = logoView;
		this.setRootView(logoView);
	}

	@Override
	public final void onShown() {
		this.logoView.playIntro();
	}
}
