/*
 * Shows the download complete screen. buildView makes the CompleteView with this controller as its
 * listener; the view is locked when shown and fades in once visible. Its doNext event stops this
 * screen so the command queue can go on.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;

/**
 * Download complete screen controller. It goes on when the view sends "doNext".
 */
public class CompleteViewController extends ApplicationViewController {

	private CompleteView completeView = null;

	public CompleteViewController(ListenerProxy inviewport) {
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
		CompleteView view = new CompleteView(context);
		view.setListener(this);
		this.completeView = view;
		this.setRootView(view);
	}

	@Override
	public final void onShow() {
		this.completeView.lockScreen();
	}

	@Override
	public final void onShown() {
		this.completeView.startFadeIn();
	}
}
