package jp.co.obnonix.app.g3s;

final class ApplicationRefreshListener implements SimpleCallback {
    final ApplicationViewController controller;

    ApplicationRefreshListener(ApplicationViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationDone() {
        // The settings view is removed before the overlay fades out.
        ApplicationViewController.removeSettingsView(controller);
        ApplicationViewController.fadeOutOverlay(controller);
    }
}
