/*
 * Loads one HTTP resource at a time for the app, using a single shared instance. initialize must
 * be called first, because start and retryIfCancelled use the progress dialog it creates.
 * Callbacks arrive at LoaderCallback, which dismisses the dialog, notifies the RequestHandler and
 * marks the state idle. The fields are package-private so that LoaderCallback and RetryListener
 * can reach them.
 */
package jp.co.obnonix.app.g3s.download;

import android.content.Context;

import jp.co.obnonix.app.g3s.auth.RequestHandler;
import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.support.HttpRequest;
import jp.mbga.a12007078.lite.R;

public final class ResourceLoader {

    private static ResourceLoader instance = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return instance;
    }

    RequestHandler listener = null;
    AsyncByteConnection task = null;
    Context context = null;
    LoadingDialog progress = null;
    // 0 before initialize(), 1 while a request runs, 4 when idle
    int state = 0;

    private ResourceLoader() {
    }

    /**
     * Moves the state from 0 to 4. Calling it again replaces the context and creates a new dialog.
     */
    public final void initialize(Context context) {
        this.context = context;
        String message = this.context.getString(R.string.Progress_Basic);
        progress = new LoadingDialog(this.context, message);
        state = 4;
    }

    public final void setListener(RequestHandler listener) {
        this.listener = listener;
    }

    public final void start(HttpRequest httpGet) {
        // State goes back to 4 only through LoaderCallback; retryIfCancelled sets 1 again.
        state = 1;
        progress.show();
        // Each call creates a new connection, and the earlier one is then reachable only through
        // its own callback.
        task = new AsyncByteConnection();
        task.setListener(new LoaderCallback(this));
        task.start(httpGet);
    }

    public final int getState() {
        return state;
    }

    /**
     * Unlike the error dialog's Retry button, this path also marks the state as running and shows
     * the progress dialog again.
     */
    public final void retryIfCancelled() {
        if (task != null && task.isRequestCancelled()) {
            state = 1;
            progress.show();
            task.retry();
        }
    }

    /**
     * Does not change the state itself.
     */
    public final void stop() {
        if (task != null) {
            task.cancel();
        }
    }
}
