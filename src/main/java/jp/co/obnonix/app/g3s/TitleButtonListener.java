/*
 * Routes title-screen button clicks to events. The web button sends doSocialWeb. The app button
 * first stops BGM through the listener, then sends doAppBattle. The settings button stops sound
 * effects before sending doSettings.
 */
package jp.co.obnonix.app.g3s;

import android.view.View;

import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;

final class TitleButtonListener
  implements View.OnClickListener
{
  final TitleView titleView;

  TitleButtonListener(TitleView titleView)
  {
    this.titleView = titleView;
  }

  @Override
  public final void onClick(View view)
  {
    if (view == this.titleView.webButton)
    {
      this.titleView.dispatchEvent("doSocialWeb", null);
    }
    if (view == this.titleView.appButton)
    {
      // The BGM stop goes straight to the listener rather than through dispatchEvent, and is
      // skipped when no listener is set.
      if (this.titleView.listener != null)
        this.titleView.listener.handleEvent("globalStopBGM",Integer.valueOf(0));
      this.titleView.dispatchEvent("doAppBattle", null);
    }
    if (view == this.titleView.settingsButton)
    {
      SoundPlayer.getInstance().StopEffects();
      this.titleView.dispatchEvent("doSettings", null);
    }
  }
}
