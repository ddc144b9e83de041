package jp.co.obnonix.app.gl2;

import jp.co.obnonix.app.g3s.data.GameParams;
import jp.co.obnonix.app.g3s.data.GameValues;

/**
 * Bridge to the C++ game side. GL2Glue implements every method natively, so the G3S library must
 * be loaded before any call. setTouch takes int coordinates, as TouchTracker.getX and getY return
 * after rounding. Results are written into a caller-supplied GameValues instead of being returned.
 */
public interface GL2Application {

	/**
	 * 画面サイズが変更になった場合に発行.
	 * @param width,height 画面サイズ.
	 * 
	 * @return void
	 */
	public void changeSurface( final int width , final int height );
	
	/**
	 * デバイスのサイズをC++へ渡す.
	 * @param width,height 画面サイズ.
	 * 
	 * @return void
	 */
	public void setDeviceResolution( final int width , final int height ) ;
	
	/**
	 * タッチ座標を設定する.
	 * @param touch タッチ中か.
	 * @param x,y 座標
	 * 
	 * @return void
	 */
	public void setTouch( final boolean touch, final int x, final int y );
	
	/**
	 * グラフィックスの初期化を行う.
	 * 
	 * @return 成功すればtrue.
	 */
	public boolean initGraphics();
	
	/**
	 * エフェクトの初期化を行う.
	 * 
	 * @return 成功すればtrue.
	 */
	public boolean initEffect();
	
	/**
	 * ゲームのデータを初期化する（C++)
	 * 
	 * @return 成功すればtrue.
	 */
	public boolean initGame();

	/**
	 * ゲームのデータを初期化する（C++)
	 * 
	 * @param paramData パラメータ
	 */
	public void gameInit( final GameParams paramData );
	
	/**
	 * 画面描画を待避.
	 * @param -
	 * @return void
	 */
	public void suspend();
	
	/**
	 * 再開処理(C++).
	 * @return void
	 */
	public void restart();
	
	/**
	 * 現在のシーン状態を返す.
	 * @param -
	 * @return 現在の状態.
	 */
	public int getState();

	/**
	 * シーン状態を変更する
	 * @param sceneState シーン状態
	 * @return 無し
	 */	
	public void setState( int sceneState );
	
	/**
	 * 1ステップの更新処理を実行.
	 * @return void
	 */
	public void step();
	
	/**
	 * 描画処理.
	 * @return void.
	 */
	public void render();
	
	/**
	 * render()完了の通知を受け取る.
	 * @return void.
	 */
	public void renderFinish();
	
	/**
	 * ゲームは終了したか？
	 * @return true = 終了した
	 */
	public boolean IsGameEnd();
	
	/**
	 * 終了処理.
	 * @param -
	 * @return void
	 */
	public void end();
	
	/**
	 * ゲームの結果を取得する.
	 * @param values ゲームの結果
	 * @return 無し
	 */
	public void getResultData( final GameValues values );

}
