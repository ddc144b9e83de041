/*
 * Click handler for the HTTP-status error alert: pressing its button re-runs the same
 * AsyncHttpConnection through retry(), whichever button index is reported.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

import jp.co.obnonix.lib.http.AsyncHttpConnection;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final ApiResponseHandler owner;
    private final AsyncHttpConnection request;

    RetryDialogListener(ApiResponseHandler owner, AsyncHttpConnection request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.request.retry();
    }
}
