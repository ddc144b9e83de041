/*
 * View click handler that ends the app by killing its own process whenever the view is clicked.
 */
package jp.co.obnonix.app.g3s;

final class ExitClickListener implements android.view.View.OnClickListener {
    ExitClickListener(ErrorViewController controller) {
	this.controller = controller;
    }

    final ErrorViewController controller;

    public final void onClick(android.view.View view) {
	android.os.Process.killProcess(android.os.Process.myPid());
    }
}
