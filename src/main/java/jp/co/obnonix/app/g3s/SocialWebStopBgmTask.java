/*
 * Runnable that forwards a "globalStopBGM" event with a null argument to the controller.
 */
package jp.co.obnonix.app.g3s;

final class SocialWebStopBgmTask implements Runnable {
    final SocialWebViewController controller;

    SocialWebStopBgmTask(SocialWebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.handleEvent("globalStopBGM", null);
    }
}
