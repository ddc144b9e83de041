/*
 * Callbacks sent by DownloadQueue: byte progress, each finished file, and completion of all files.
 */
package jp.co.obnonix.app.g3s;

public abstract interface DownloadProgressListener
{
  public abstract void onComplete();

  public abstract void onProgress(long bytes);

  public abstract void onFileComplete(String name, String hash, long size);
}
