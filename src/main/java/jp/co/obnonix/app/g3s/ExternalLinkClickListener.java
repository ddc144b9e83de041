/*
 * Opens the stored URL in an external app through an ACTION_VIEW intent, but only when the dialog
 * reports button -2 (DialogInterface.BUTTON_NEGATIVE).
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ExternalLinkClickListener implements DialogInterface.OnClickListener {
    final MainViewController controller;
    private final String url;

    ExternalLinkClickListener(MainViewController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button value falls through and does nothing.
        if (which == -2) {
            controller.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }
}
