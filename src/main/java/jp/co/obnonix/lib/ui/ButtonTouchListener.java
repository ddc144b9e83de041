package jp.co.obnonix.lib.ui;

import android.view.MotionEvent;
import android.view.View;

// --------------------------------------------------
// タッチリスナのクラス（ボタン専用）
// --------------------------------------------------
final class ButtonTouchListener implements View.OnTouchListener
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	final CustomImageButton button;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	ButtonTouchListener( CustomImageButton button )
	{
		this.button = button;
	}

	// --------------------------------------------------
	// リスナメソッド
	// --------------------------------------------------
	public final boolean onTouch( View v, MotionEvent event )
	{
		boolean ret = false;

		// Images switch only for touches on its own button. Only DOWN, UP and CANCEL change the image.
		if ( v == button )
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				button.showImage(1);
			}

			if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
			{
				button.showImage(0);
			}
		}

		// Every event goes to the caller's listener, and its result is returned. With no listener,
		// false leaves the event to the button's own handling, so its click listener runs.
		if ( button.touchListener != null )
		{
			ret = button.touchListener.onTouch(v, event);
		}

		return ret;
	}
}
