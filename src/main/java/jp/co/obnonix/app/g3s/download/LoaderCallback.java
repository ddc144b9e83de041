/*
 * Receives the outcome of ResourceLoader's connection and reaches back into the loader's
 * package-private fields. Each of the three outcomes dismisses the shared progress dialog and sets
 * the loader's state to 4 (idle). Completion forwards the response to the loader's RequestHandler,
 * if one is set. An error shows a Retry dialog that leads to RetryListener.
 */
package jp.co.obnonix.app.g3s.download;

import android.app.AlertDialog;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.net.http.ConnectionListener;
import jp.mbga.a12007078.lite.R;

final class LoaderCallback implements ConnectionListener {

    final ResourceLoader loader;

    LoaderCallback(ResourceLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onCompleted(AsyncByteConnection request, HttpResponseData response) {
        // The dialog is dismissed before the handler runs, so a handler that starts a new request
        // can show it again.
        loader.progress.dismiss();
        if (loader.listener != null) {
            loader.listener.handleResponse(request, response);
        }
        // Set after the handler returns, so getState still reports 1 while handleResponse runs.
        loader.state = 4;
    }

    @Override
    public final void onError() {
        loader.progress.dismiss();
        StringPair resources = ErrorDialog.getErrorStrings(loader.context, 1);
        String title = resources.getFirst();
        String message = resources.getSecond();
        String label = loader.context.getString(R.string.Retry);
        AlertDialog.Builder builder = new AlertDialog.Builder(loader.context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the back key cannot close it and the Retry button is the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(label, new RetryListener(this));
        builder.show();
        // Set even though a retry may follow. The retry from this dialog does not set state 1 or
        // show the progress dialog again.
        loader.state = 4;
    }

    @Override
    public final void onCancelled() {
        loader.progress.dismiss();
        loader.state = 4;
    }
}
