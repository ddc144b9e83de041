package jp.co.obnonix.app.gl2;

import android.content.Context;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.G3SGLSurfaceView;
import jp.co.obnonix.app.g3s.data.GameParams;
import jp.co.obnonix.app.g3s.data.GameValues;
import jp.co.obnonix.ktgl.Jni;

/**
 * G3Sライブラリのネイティブメソッドを提供する.
 *
 */
public class GL2Glue extends Jni implements GL2Application {
	/**
	 * Static, so the library is loaded at most once per process until resetLibraryLoaded() clears
	 * it; it turns true only after loadLibrary returns.
	 */
	static private boolean libraryLoaded = false;

	/**
	 * After this, the next constructor calls System.loadLibrary again.
	 */
	public static void resetLibraryLoaded() {
		libraryLoaded = false;
	}
	/**
	 * Check this before the native methods; they bind only once G3S is loaded.
	 */
	public static boolean isLibraryLoaded() { return libraryLoaded; }

	private static GL2Glue instance = null;
	
	/**
	 * G3S Androidライブラリをロードし、コンストラクタ.
	 */
	public GL2Glue ( Context context, G3SGLSurfaceView view) {
		// Super runs first: Jni builds its Io from the view and context before any library
		// loading.
		super(view, context);
		// A failed load leaves the flag false, so the next construction tries again; the object is
		// still created.
		if( ! libraryLoaded ) {
			try {
				System.loadLibrary("G3S");
				libraryLoaded = true;
			} catch(UnsatisfiedLinkError e) {
				// Shows error message 3 and returns normally without rethrowing.
				ErrorDialog.showErrorMessage(context, 3);
			}
		}
	}
	
	/**
	 * システムの初期化処理を実行.
	 * @return 初期化に成功すればtrue.
	 */
	public native boolean initSystem();

	/**
	 * システムの処理を破棄.
	 * @return 無し
	 */
	public native void systemDestroy();

	/**
	 * 画面サイズが変更になった場合に発行.
	 * @param width,height 画面サイズ.
	 * 
	 * @return void
	 */
	@Override
	public native void changeSurface( int width , int height );
	
	/**
	 * デバイスのサイズをC++へ渡す.
	 * @param width,height 画面サイズ.
	 * 
	 * @return void
	 */
	@Override
	public native void setDeviceResolution( int width , int height ) ;
	
	/**
	 * タッチ座標を設定する.
	 * @param touch タッチ中か.
	 * @param x,y 座標
	 * 
	 * @return void
	 */
	@Override
	public native void setTouch( boolean touch, int x, int y );
	
	/**
	 * グラフィックスの初期化を行う.
	 * 
	 * @return 成功すればtrue.
	 */
	@Override
	public native boolean initGraphics();
	
	/**
	 * エフェクトの初期化を行う.
	 * 
	 * @return 成功すればtrue.
	 */
	@Override
	public native boolean initEffect();
	
	/**
	 * ゲームのデータを初期化する（C++)
	 * 
	 * @return 成功すればtrue.
	 */
	@Override
	public native boolean initGame();

	/**
	 * ゲームのデータを初期化する（C++)
	 * 
	 * @param paramData パラメータ
	 */
	@Override
	public native void gameInit( GameParams paramData );
	
	/**
	 * 画面描画を待避.
	 * @param -
	 * @return void
	 */
	@Override
	public native void suspend();
	
	/**
	 * 再開処理(C++).
	 * @return void
	 */
	@Override
	public native void restart();
	
	/**
	 * 現在のシーン状態を返す.
	 * @param -
	 * @return 現在の状態.
	 */
	@Override
	public native int getState();

	/**
	 * シーン状態を変更する
	 * @param sceneState シーン状態
	 * @return 無し
	 */	
	@Override
	public native void setState( int sceneState );
	
	/**
	 * 1ステップの更新処理を実行.
	 * @return void
	 */
	@Override
	public native void step();
	
	/**
	 * 描画処理.
	 * @return void.
	 */
	@Override
	public native void render();
	
	/**
	 * render()完了の通知を受け取る.
	 * @return void.
	 */
	@Override
	public native void renderFinish();
	
	/**
	 * ゲームは終了したか？
	 * @return true = 終了した
	 */
	@Override
	public native boolean IsGameEnd();
	
	/**
	 * 終了処理.
	 * @param -
	 * @return void
	 */
	@Override
	public native void end();
	
	/**
	 * ゲームの結果を取得する.
	 * @param values ゲームの結果
	 * @return 無し
	 */
	@Override
	public native void getResultData( GameValues values );


}
