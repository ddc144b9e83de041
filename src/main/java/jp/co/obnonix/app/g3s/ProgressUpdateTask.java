/*
 * Runnable that carries one progress value and applies it to both the progress view and the ratio
 * view of a DownloadView.
 */
package jp.co.obnonix.app.g3s;

final class ProgressUpdateTask
  implements Runnable
{
  final DownloadView view;
  private final int progress;

  ProgressUpdateTask(DownloadView view, int progress)
  {
    this.view = view;
    this.progress = progress;
  }

  @Override
  public final void run()
  {
    DownloadView.ProgressView.updateProgress(this.view.progressView, this.progress);
    DownloadView.RatioView.setRatio(this.view.ratioView, this.progress);
  }
}
