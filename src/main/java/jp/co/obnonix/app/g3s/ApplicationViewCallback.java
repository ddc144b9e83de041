package jp.co.obnonix.app.g3s;

/**
 * Each execute() removes the Web dialog and then fades the overlay out, in that order.
 */
final class ApplicationViewCallback implements ActionCallback {
    final ApplicationViewController controller;

    ApplicationViewCallback(ApplicationViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void execute() {
        ApplicationViewController.removePopupWebView(this.controller);
        ApplicationViewController.fadeOutOverlay(this.controller);
    }
}
