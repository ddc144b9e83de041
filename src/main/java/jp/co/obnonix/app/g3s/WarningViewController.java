/*
 * Shows a WarningView as its root view, locks the screen when the view is about to appear and
 * starts its fade-out once it has appeared. A "doNext" event calls callbacks.notifyStop(), and
 * every other event goes to the superclass.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;

/**
 * Download warning screen controller. It goes on when the view sends "doNext".
 */
public class WarningViewController extends ApplicationViewController {

	private WarningView warningView = null;

	public WarningViewController(ListenerProxy inviewport) {
		super(inviewport);
	}

	@Override
	public final void handleEvent(String eventName, Object param) {
		if (eventName.equals("doNext")) {
			this.callbacks.notifyStop();
		} else {
			super.handleEvent(eventName, param);
		}
	}

	@Override
	public final void buildView() {
		UINavigationController context = this.navigationController;
		WarningView view = new WarningView(context);
		view.setListener(this);
		this.warningView = view;
		this.setRootView(view);
	}

	@Override
	public final void onShow() {
		// warningView stays null until buildView runs, so loadView has to run before the
		// controller is shown.
		this.warningView.lockScreen();
	}

	@Override
	public final void onShown() {
		this.warningView.startFadeOut();
	}
}
