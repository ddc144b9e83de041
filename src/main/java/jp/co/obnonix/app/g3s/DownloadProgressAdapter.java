/*
 * Connects queue events to the download screen. Each finished file adds its size to the
 * controller's running total and its manifest. Each progress tick turns that total plus the
 * current file's bytes into a percentage.
 */
package jp.co.obnonix.app.g3s;

import org.json.JSONException;

final class DownloadProgressAdapter
  implements DownloadProgressListener
{
  final DownloadViewController controller;

  DownloadProgressAdapter(DownloadViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onComplete()
  {
    DownloadViewController.finishDownload(this.controller);
  }

  @Override
  public final void onProgress(long bytes)
  {
    float total = this.controller.totalSize;
    float downloaded = (float)(this.controller.downloadedSize + bytes);
    // For example, totalSize 2000, downloadedSize 500 and bytes 300 give 800 / 2000 * 100 = 40.
    // The clamp on the next line keeps the result between 0 and 100.
    int percent = (int)(downloaded / total * 100.0F);
    int clamped = Math.max(0, Math.min(percent, 100));
    this.controller.downloadView.setProgress(clamped);
  }

  @Override
  public final void onFileComplete(String name, String hash, long size)
  {
    DownloadViewController downloadViewController = this.controller;
    downloadViewController.downloadedSize += size;
    try
    {
      DownloadViewController.addManifestEntry(this.controller, name, hash, size);
    }
    catch (JSONException e)
    {
    }
  }
}
