package jp.co.obnonix.app.g3s;

final class ApplicationRefreshListener implements SimpleCallback {
    final ApplicationViewController controller;

    ApplicationRefreshListener(ApplicationViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationDone() {
        // The view is updated before the update is marked finished.
        controller.updateView();
        controller.finishViewUpdate();
    }
}
