/*
 * Receives a GameValues object filled from the GL app's result data.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.data.GameValues;

public abstract interface GameValuesCallback
{
  public abstract void onGameValues(GameValues values);
}
