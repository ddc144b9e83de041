/*
 * Holds one GameValues, created with the holder and shared by reference.
 */
package jp.co.obnonix.app.g3s.data;

public final class GameValuesHolder
{
	public GameValues	values = new GameValues();
}
