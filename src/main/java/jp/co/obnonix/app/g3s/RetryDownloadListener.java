/*
 * Retry button handler that restarts the download of the queue's current file; its recorded hash
 * and size are left unchanged.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

final class RetryDownloadListener
  implements DialogInterface.OnClickListener
{
  final DownloadListener listener;

  RetryDownloadListener(DownloadListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.listener.queue.download(this.listener.queue.currentName);
  }
}
