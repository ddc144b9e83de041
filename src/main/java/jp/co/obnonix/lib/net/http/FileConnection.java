/*
 * Writes each chunk straight to a file from the worker thread instead of buffering it, and opens
 * the file afresh on every start. After each chunk it posts the running byte count to the main
 * looper. Completion reports only the status, and a failure reports nothing more than onFailed.
 */
package jp.co.obnonix.lib.net.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.os.Handler;
import android.os.Looper;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpCallback;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.support.ConnectionInfo;
import jp.co.obnonix.lib.support.StatusResult;

/**
 * An HTTP request whose body is written into a file (its folders made as needed; a gzip answer
 * is unpacked on the way), telling a ProgressListener how many bytes are written. retry() sends
 * the same request again and writes the file anew.
 */
public class FileConnection extends AsyncHttpConnection {

	private final File file;
	private ProgressListener progressListener = null;
	private FileOutputStream out = null;
	private StatusResult status = null;
	private long written = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FileConnection(String fileName) throws FileNotFoundException {
		file = new File(fileName);
		File folder = file.getParentFile();
		// Missing parent folders are made in the constructor; if that fails, it throws
		// FileNotFoundException naming the folder before any request exists.
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			throw new FileNotFoundException(folder.getPath());
		}
		super.setListener(new HttpCallback() {
			public void onStart() {
				// Closes any stream left from an earlier attempt before a new FileOutputStream
				// truncates the file.
				close();
				status = null;
				written = 0;
				try {
					out = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					// The failure is deferred: out stays null, and the first data chunk then
					// throws FileNotFoundException with the file's path.
					out = null;
				}
			}

			public void onHeaders(ConnectionInfo res) {
				status = (StatusResult) res;
			}

			// on the worker thread
			public void onData(byte[] buffer, int byte_len) throws IOException {
				if (out == null) throw new FileNotFoundException(file.getPath());
				out.write(buffer, 0, byte_len);
				written += byte_len;
				// Each post captures the total at that moment; for example, chunks of 4096 and
				// 1000 bytes report 4096 and then 5096, however late the posts run.
				final long bytes = written;
				handler.post(new Runnable() {
					public void run() {
						if (progressListener != null) progressListener.onProgress(bytes);
					}
				});
			}

			public void onFinish() {
				close();
			}

			public void onComplete() {
				// The body went to the file, so the response carries the status with an empty byte
				// array.
				if (progressListener != null) progressListener.onFinished(new HttpResponseData(status, new byte[0]));
			}

			public void onCancel() {
			}

			public void onError() {
				if (progressListener != null) progressListener.onFailed();
			}
		});
	}

	public final void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	private void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
			out = null;
		}
	}
}
