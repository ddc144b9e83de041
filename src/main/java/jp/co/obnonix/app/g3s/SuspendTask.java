/*
 * Suspends the GL app while holding its monitor, so the suspend cannot overlap other code
 * synchronized on glApp.
 */
package jp.co.obnonix.app.g3s;

final class SuspendTask
  implements Runnable
{
  final EAGLView view;

  SuspendTask(EAGLView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    synchronized (this.view.glApp)
    {
      this.view.glApp.suspend();
    }
  }
}
