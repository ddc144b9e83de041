/*
 * Runnable that forwards a "globalStopSE" event with a null argument to the controller.
 */
package jp.co.obnonix.app.g3s;

final class SocialWebStopSeTask implements Runnable {
    final SocialWebViewController controller;

    SocialWebStopSeTask(SocialWebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.handleEvent("globalStopSE", null);
    }
}
