/*
 * Fills a new GameValues from the GL app's result data and passes it to the view's controller if
 * one is set.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.data.GameValues;

final class ResultDataTask
  implements Runnable
{
  final EAGLView view;

  ResultDataTask(EAGLView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    GameValues values = new GameValues();
    this.view.glApp.getResultData(values);
    if (this.view.controller != null)
      this.view.controller.onGameValues(values);
  }
}
