/*
 * Runnable that forwards a "globalPlayBGM" event to the controller, with the stored object as its
 * argument.
 */
package jp.co.obnonix.app.g3s;

final class SocialWebPlayBgmTask implements Runnable {
    final SocialWebViewController controller;
    /**
     * Passed to handleEvent unchanged when the task runs.
     */
    private final Object obj;

    SocialWebPlayBgmTask(SocialWebViewController controller, Object obj) {
        this.controller = controller;
        this.obj = obj;
    }

    @Override
    public final void run() {
        this.controller.handleEvent("globalPlayBGM", this.obj);
    }
}
