/*
 * Receives the outcome of one file download for a DownloadQueue and decides what happens next.
 * Progress is passed straight to the queue's listener. A success reports the finished file and
 * advances the queue. A failure, or a status of 400 or more, either restarts the same file
 * silently or shows a retry dialog. The queue's paused and backgroundEnabled flags choose between
 * these paths.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;

import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.net.http.ProgressListener;

final class DownloadListener
  implements ProgressListener
{
  final DownloadQueue queue;

  DownloadListener(DownloadQueue queue)
  {
    this.queue = queue;
  }

  /**
   * The dialog is not cancelable, so its only exit is the button that downloads currentName again.
   */
  private void showRetryDialog(String errTitle, String errMsg)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.queue.context);
    builder.setTitle(errTitle);
    builder.setMessage(errMsg);
    builder.setCancelable(false);
    builder.setPositiveButton("再試行", new RetryDownloadListener(this));
    builder.show();
  }

  @Override
  public final void onFailed()
  {
    if ((this.queue.paused) && (this.queue.backgroundEnabled))
    {
      this.queue.download(this.queue.currentName);
    }
    else
    {
      StringPair errStr = ErrorDialog.getErrorStrings(this.queue.context, 1);
      showRetryDialog(errStr.getFirst(), errStr.getSecond());
    }
  }

  @Override
  public final void onProgress(long bytes)
  {
    if (this.queue.listener != null)
      this.queue.listener.onProgress(bytes);
  }

  @Override
  public final void onFinished(HttpResponseData response)
  {
    int statusCode = response.getStatusCode();
    if (400 <= statusCode)
    {
      // retry silently while paused in background mode
      if ((this.queue.paused) && (this.queue.backgroundEnabled)) {
          this.queue.download(this.queue.currentName);
      }
      else {
          StringPair errorStrings = ErrorDialog.getStatusErrorStrings(this.queue.context, statusCode);
          showRetryDialog(errorStrings.getFirst(), errorStrings.getSecond());
      }
    }
    else
    {
      if (this.queue.listener != null)
        this.queue.listener.onFileComplete(this.queue.currentName, this.queue.currentHash, this.queue.currentSize);
      // If the queue is paused without background mode, the next file waits: resumePending is set
      // here and resume() consumes it by calling next().
      if ((this.queue.paused) && (!(this.queue.backgroundEnabled)))
        this.queue.resumePending = true;
      else
        this.queue.next();
    }
  }
}
