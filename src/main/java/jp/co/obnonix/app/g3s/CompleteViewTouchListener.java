/*
 * When a touch with action 1 arrives, locks the completion screen, requests a sound effect,
 * cancels both pulse animations and shows the overlay running the done animation.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class CompleteViewTouchListener
  implements View.OnTouchListener
{
  final CompleteView completeView;

  CompleteViewTouchListener(CompleteView completeView)
  {
    this.completeView = completeView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 1)
    {
      this.completeView.setScreenLocked(true);
      CompleteView.notifyListener(this.completeView, "globalPlaySE", 0);
      this.completeView.pulseInAnimation.cancel();
      this.completeView.pulseOutAnimation.cancel();
      this.completeView.fadeOverlay.setVisibility(0);
      this.completeView.fadeOverlay.startAnimation(this.completeView.doneAnimation);
    }
    // Every event is consumed, but only action 1 starts the sequence.
    return true;
  }
}
