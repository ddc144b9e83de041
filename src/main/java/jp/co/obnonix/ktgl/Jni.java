/*
 * Holds the view and context for the Java side that native code calls into, and builds an Io from
 * them at construction. initSocial accepts an activity and does nothing.
 */
package jp.co.obnonix.ktgl;

import android.app.Activity;
import android.content.Context;

import jp.co.obnonix.app.g3s.G3SGLSurfaceView;

/**
 * C++からJavaの関数を呼び出すためのクラス.
 *
 */
public class Jni {

	private Io io_ = null;
	private Context context_ = null;
	private G3SGLSurfaceView view_ = null;


	/**
	 * コンストラクタ.
	 * @param view GLSurfaceView
	 * @param context Context
	 */
	public Jni( final G3SGLSurfaceView view, final Context context ){
		view_ = view;
		context_ = context;
		
		// Each Jni creates its own Io from the same view and context it stores.
		io_ = new Io( view_, context_ );
	}
	
	/**
	 * サウンド関連クラスのstaticメソッドを参照するダミー.
	 * @param -.
	 */
	private void dummy(){
		SoundBank.dummy();
		SoundEffectManager.dummy();
		SoundStreamPlayer.dummy();
	}
	
	/**
	 * ソーシャル機能の初期化(処理なし).
	 */
	public void initSocial( Activity topActivity ) { }

}
