/*
 * Turns the results of loading a list into commands, and each callback drains the queue right
 * after queuing. Completion queues 204 then 203. A delivered list becomes the payload of command
 * 25.
 */
package jp.co.obnonix.app.g3s;

import java.util.ArrayList;

import jp.co.obnonix.app.g3s.auth.ralnevan.ListCallback;
import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;

final class ViewCallback implements ListCallback {
    final MainViewController controller;

    ViewCallback(MainViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        this.controller.commandQueue.enqueue(204, null, false, false);
        this.controller.commandQueue.enqueue(203, null, false, false);
        this.controller.commandQueue.drain();
    }

    @Override
    public final void setList(ArrayList friendsList) {
        this.controller.commandQueue.enqueue(25, friendsList, false, false);
        this.controller.commandQueue.drain();
    }

    @Override
    public final void onError() {
        // On error the login manager's state is reset first, then commands 203 and 2 are queued.
        LoginManager.getInstance().reset();
        this.controller.commandQueue.enqueue(203, null, false, false);
        this.controller.commandQueue.enqueue(2, null, false, false);
        this.controller.commandQueue.drain();
    }
}
