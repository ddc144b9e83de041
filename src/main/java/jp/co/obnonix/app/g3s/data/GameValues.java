/*
 * Holds the numbers reported after a battle and turns them into a map of strings keyed by field
 * name.
 */
package jp.co.obnonix.app.g3s.data;

import java.util.HashMap;
import java.util.Map;

public class GameValues
{
	/**
	 * 勝敗
	 */
	public int	result;
	
	/**
	 * 撃破数
	 */
	public int	count;

	/**
	 * クリアタイム
	 */
	public int	time;

	/**
	 * プレイヤーHP
	 */
	public int	hp;

	/**
	 * プレイヤーMP
	 */
	public int	mp;

	
	/**
	 * パラメータタイプ
	 */
	public int		params_type;

	/**
	 * パラメータ個数<br>
	 * 実際に使われるパラメータの個数
	 */
	public int		params_num;
	
	/**
	 * パラメータ
	 */
	public int[]	params = new int[64];

	
	/**
	 * 各値を文字列にしてマップに詰める.
	 */
	public final Map toMap()
	{
		Map data = new HashMap();

	    data.put("battle_result", ""+result);
	    data.put("kill_count", ""+count);
	    data.put("clear_time", ""+time);
	    data.put("hp", ""+hp);
	    data.put("mp", ""+mp);

	    data.put("params_type", ""+params_type);
	    data.put("params_num", ""+params_num);
	    // Only the first params_num entries are added; for example, 2 adds params_0 and params_1.
	    // A value above 64 throws, and zero or less adds none.
	    for (int i = 0; i < params_num; i++)
	    {
	    	data.put(String.format("params_%d",i), ""+params[i]);
	    }
		
		return data;
	}	
}
