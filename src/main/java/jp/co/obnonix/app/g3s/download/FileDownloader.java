/*
 * Runs one file download at a time through a FileConnection. The shared instance keeps the most
 * recent connection and the progress listener. The listener must be set before start, because
 * start copies it into the new connection. retryIfCancelled and release act only on that latest
 * connection.
 */
package jp.co.obnonix.app.g3s.download;

import java.io.FileNotFoundException;

import jp.co.obnonix.lib.net.http.FileConnection;
import jp.co.obnonix.lib.net.http.ProgressListener;
import jp.co.obnonix.lib.support.MutableConnectionInfo;

public final class FileDownloader {

    private static FileDownloader instance = new FileDownloader();

    public static FileDownloader getInstance() {
        return instance;
    }

    /**
     * Replaced on every start, so older connections are no longer reachable from here.
     */
    private FileConnection task = null;
    private ProgressListener listener = null;

    private FileDownloader() {
    }

    public final void setListener(ProgressListener progressListener) {
        listener = progressListener;
    }

    /**
     * A listener set after this call does not reach the connection created here.
     */
    public final void start(MutableConnectionInfo connectionInfo, String fileName) throws FileNotFoundException {
        task = new FileConnection(fileName);
        task.setProgressListener(listener);
        task.start(connectionInfo);
    }

    /**
     * Does nothing when no download has started or when the last one was not cancelled.
     */
    public final void retryIfCancelled() {
        if (task != null && task.isRequestCancelled()) {
            task.retry();
        }
    }

    /** 後始末します。 */
    public final void release() {
        // Cancels but keeps the reference, so a later retryIfCancelled can still resume it.
        if (task != null) {
            task.cancel();
        }
    }
}
