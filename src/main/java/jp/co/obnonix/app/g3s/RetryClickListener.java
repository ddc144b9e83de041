/*
 * Handles the retry button of ResponseHandler's error dialog. The page is reloaded only when the
 * ResourceLoader singleton reports state 4; in any other state the click does nothing.
 */
package jp.co.obnonix.app.g3s;

import android.content.DialogInterface;

import jp.co.obnonix.app.g3s.download.ResourceLoader;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final ResponseHandler responseHandler;

  RetryClickListener(ResponseHandler responseHandler)
  {
    this.responseHandler = responseHandler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    int state = ResourceLoader.getInstance().getState();
    if (state == 4)
    {
      this.responseHandler.controller.reloadPage();
    }
  }
}
