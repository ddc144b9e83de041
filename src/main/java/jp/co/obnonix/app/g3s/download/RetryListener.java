/*
 * Handles the Retry button of LoaderCallback's error dialog by retrying the loader's current
 * connection. The button index is ignored.
 */
package jp.co.obnonix.app.g3s.download;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {

    final LoaderCallback owner;

    RetryListener(LoaderCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.loader.task.retry();
    }
}
