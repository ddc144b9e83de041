/*
 * Dialog button handler that kills the app's own process, whichever button was pressed.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int which) {
	android.os.Process.killProcess(android.os.Process.myPid());
    }
}
