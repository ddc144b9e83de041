/*
 * Delivers a touch event to the game thread if that thread exists and is alive. The event is
 * recycled in every case, so it must not be used after this task runs.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;

final class TouchEventTask
  implements Runnable
{
  final EAGLView view;
  private final MotionEvent event;

  TouchEventTask(EAGLView view, MotionEvent event)
  {
    this.view = view;
    this.event = event;
  }

  @Override
  public final void run()
  {
    if ((this.view.gameThread != null) && (this.view.gameThread.isAlive()))
    {
      this.view.gameThread.handleTouch(this.event);
    }
    this.event.recycle();
  }
}
