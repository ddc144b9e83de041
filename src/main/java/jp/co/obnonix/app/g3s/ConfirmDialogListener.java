/*
 * Handles the positive button of the dialog that the error-dialog callback opens. It drops every
 * pending command, queues command 203 with the login-needed flag and true, and drains the queue.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ErrorDialogCallback callback;

    ConfirmDialogListener(ErrorDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Read before the queue is cleared so the fresh value goes into the command.
        boolean flag = LoginManager.getInstance().isLoginNeeded();
        callback.controller.commandQueue.clear();
        callback.controller.commandQueue.enqueue(203, null, flag, true);
        callback.controller.commandQueue.drain();
    }
}
