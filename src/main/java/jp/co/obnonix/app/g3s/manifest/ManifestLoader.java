/*
 * Starts a manifest build and shows a progress dialog while ManifestTask runs in the background.
 * The task later dismisses the dialog and calls the listener. For the result to be delivered, the
 * listener must be set before the task finishes. The listener and progress fields are
 * package-private so the task can reach them.
 */
package jp.co.obnonix.app.g3s.manifest;

import android.content.Context;

import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.mbga.a12007078.lite.R;

public final class ManifestLoader {

    private ManifestTask task = null;
    private Context context = null;
    private String manifestJson = null;
    ManifestListener listener = null;
    LoadingDialog progress = null;

    public ManifestLoader() {
    }

    /**
     * Each call creates a new dialog and a new task. An earlier dialog is no longer dismissed
     * through this loader.
     */
    public final void start(Context context, String manifestJson, boolean useCache) {
        this.context = context;
        this.manifestJson = manifestJson;
        String message = context.getString(R.string.Progress_Confirm);
        progress = new LoadingDialog(context, message);
        progress.show();
        task = new ManifestTask(this, context, manifestJson, useCache);
        task.execute();
    }

    public final void setListener(ManifestListener listener) {
        this.listener = listener;
    }

}
