/*
 * Runnable that, when run, calls EAGLView.dismissLoadingDialog with the view given at
 * construction.
 */
package jp.co.obnonix.app.g3s;

/**
 * Closes the view's loading dialog once the engine has initialised.
 */
final class ViewUpdateTask
  implements Runnable
{
  final EAGLView view;

  ViewUpdateTask(EAGLView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    EAGLView.dismissLoadingDialog(this.view);
  }
}
