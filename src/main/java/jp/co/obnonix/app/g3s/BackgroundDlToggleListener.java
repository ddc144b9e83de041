/*
 * When the background-download checkbox is clicked, saves its state under a preference key and
 * then forwards the new state to the view's listener as a doToggle event.
 */
package jp.co.obnonix.app.g3s;

import android.view.View;

import jp.co.obnonix.lib.storage.PreferenceHelper;

final class BackgroundDlToggleListener
  implements View.OnClickListener
{
  final DownloadView downloadView;

  BackgroundDlToggleListener(DownloadView downloadView)
  {
    this.downloadView = downloadView;
  }

  @Override
  public final void onClick(View view)
  {
    if (view == this.downloadView.checkBox)
    {
      PreferenceHelper.putBoolean("G3S_BACKGROUND_DL_ENABLED", this.downloadView.checkBox.isChecked());
      // The listener is optional, and the preference is saved even when it is null.
      if (this.downloadView.listener != null)
        this.downloadView.listener.handleEvent("doToggle", Boolean.valueOf(this.downloadView.checkBox.isChecked()));
    }
  }
}
