/*
 * Runnable that forwards a "globalPlaySE" event to the controller, with the stored object as its
 * argument.
 */
package jp.co.obnonix.app.g3s;

final class SocialWebPlaySeTask implements Runnable {
    final SocialWebViewController controller;
    /**
     * Passed to handleEvent unchanged when the task runs.
     */
    private final Object obj;

    SocialWebPlaySeTask(SocialWebViewController controller, Object obj) {
        this.controller = controller;
        this.obj = obj;
    }

    @Override
    public final void run() {
        this.controller.handleEvent("globalPlaySE", this.obj);
    }
}
