/*
 * Runnable that shows error 24 using the EAGLView's context.
 */
package jp.co.obnonix.app.g3s;

final class ShowMessageTask
  implements Runnable
{
  final EAGLView view;

  ShowMessageTask(EAGLView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    ErrorDialog.showError(this.view.getContext(), 24);
  }
}
