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
      TitleView.access$200(this.titleView, "globalPlaySE", 0);
      TitleView.access$300(this.titleView);
      this.titleView.selectView.startAnimation(this.titleView.exitAnimation);
    }
    return true;
  }
}
