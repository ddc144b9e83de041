package jp.co.obnonix.app.g3s;

/**
 * Each execute() calls access$200 and then access$100 on the controller, in that order.
 */
final class ApplicationViewCallback implements ActionCallback {
    final ApplicationViewController controller;

    ApplicationViewCallback(ApplicationViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void execute() {
        ApplicationViewController.access$200(this.controller);
        ApplicationViewController.access$100(this.controller);
    }
}
