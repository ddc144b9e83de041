/*
 * On touch action 1, the warning screen locks itself, requests a sound effect, stops its fade-in
 * and blink-out animations and starts the finish animation on its container. Every event is
 * consumed.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class WarningViewTouchListener
  implements View.OnTouchListener
{
  final WarningView warningView;

  WarningViewTouchListener(WarningView warningView)
  {
    this.warningView = warningView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 1)
    {
      this.warningView.setScreenLocked(true);
      WarningView.notifyListener(this.warningView, "globalPlaySE", 0);
      this.warningView.fadeInAnimation.cancel();
      this.warningView.blinkOutAnimation.cancel();
      this.warningView.container.startAnimation(this.warningView.finishAnimation);
    }
    return true;
  }
}
