/*
 * Handles the exit confirmation dialog: button -1 finishes the activity, button -2 resets the
 * controller's finish dialog, and any other value does nothing.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final ApplicationViewController controller;

  ExitDialogListener(ApplicationViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == -1)
    {
      this.controller.activity.finish();
    }
    if (which == -2)
    {
      ApplicationViewController.resetFinishDialog(this.controller);
    }
  }
}
