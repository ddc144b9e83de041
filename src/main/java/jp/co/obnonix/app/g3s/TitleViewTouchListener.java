/*
 * If the title screen has a selection view, touch action 1 locks the screen, requests a sound
 * effect, cancels the blink animations and plays the exit animation on that view.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class TitleViewTouchListener
  implements View.OnTouchListener
{
  final TitleView titleView;

  TitleViewTouchListener(TitleView titleView)
  {
    this.titleView = titleView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if ((this.titleView.selectView != null) && (event.getAction() == 1))
    {
      this.titleView.setScreenLocked(true);
      this.titleView.dispatchEvent("globalPlaySE", 0);
      this.titleView.cancelBlinkAnimations();
      this.titleView.selectView.startAnimation(this.titleView.exitAnimation);
    }
    // All events are consumed, even when there is no selection view.
    return true;
  }
}
