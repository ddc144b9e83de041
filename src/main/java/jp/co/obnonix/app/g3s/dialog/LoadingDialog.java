/*
 * Wraps a spinner-style ProgressDialog built in the constructor, and show, setMessage and dismiss
 * pass straight through to it. A null message leaves the message unset. The user cannot cancel the
 * dialog, so it stays up until the caller calls dismiss.
 */
package jp.co.obnonix.app.g3s.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ローディング用ダイアログ.
 */
public final class LoadingDialog {

	private ProgressDialog m_dialog = null;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト.
	 * @param message メッセージ.
	 */
	public LoadingDialog( final Context context, final String message ){
		m_dialog = new ProgressDialog( context );
		m_dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		if( message != null ){
			m_dialog.setMessage( message );
		}
		m_dialog.setCancelable( false );
	}
	
	/**
	 * ダイアログの表示.
	 */
	public void show(){
		m_dialog.show();
	}
	
	/**
	 * メッセージの変更.
	 * @param message メッセージ.
	 */
	public void setMessage( final String message ){
		m_dialog.setMessage( message );
	}
	
	/**
	 * ダイアログを閉じる.
	 */
	public void dismiss(){
		m_dialog.dismiss();
	}
}
