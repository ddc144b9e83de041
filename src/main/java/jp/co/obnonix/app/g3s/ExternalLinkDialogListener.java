/*
 * On button -2 (BUTTON_NEGATIVE), opens the stored URL with an ACTION_VIEW intent. After any
 * button, if the current view controller is a title view, it is sent the restartView event.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ExternalLinkDialogListener implements DialogInterface.OnClickListener {
    private final String url;
    final MainViewController controller;

    ExternalLinkDialogListener(MainViewController controller, String url) { 
        this.controller = controller;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { 
        if (which == -2) {
            controller.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        // Runs for every button, including ones that did not open the link.
        ApplicationViewController currentView = controller.getCurrentViewController();
        if (currentView instanceof TitleViewController) {
            currentView.handleEvent("restartView");
        }
    }
}
