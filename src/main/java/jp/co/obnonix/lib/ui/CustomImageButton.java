/*
 * Image button that shows its state-0 bitmap at rest and its state-1 bitmap while pressed,
 * switched by a touch listener it installs on itself; a caller's listener is kept aside and called
 * from that one.
 */
package jp.co.obnonix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

// --------------------------------------------------
// カスタム画像ボタンのクラス
// --------------------------------------------------
public class CustomImageButton extends ImageButton
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	Bitmap[] bitmaps = new Bitmap[6];
	/**
	 * Set by the overridden setOnTouchListener; null means there is no extra handling.
	 */
	OnTouchListener touchListener = null;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	public CustomImageButton( Context context )
	{
		super(context);

		// Calls super because the override below only stores the listener, which keeps
		// ButtonTouchListener as the view's real listener.
		super.setOnTouchListener(new ButtonTouchListener(this));
	}

	// --------------------------------------------------
	// オーバーライドしたメソッド
	// --------------------------------------------------
	@Override
	public void setImageBitmap( Bitmap bm )
	{
		setImageBitmap(bm, 0);
	}

	@Override
	public void setOnTouchListener( OnTouchListener l )
	{
		// リスナを保持する
		touchListener = l;
	}

	// --------------------------------------------------
	// 公開メソッド
	// --------------------------------------------------
	public void setImageBitmap( Bitmap bm, int state )
	{
		// State indexes the six-slot array, so it must be 0 to 5; storing any state other than 0
		// leaves the shown image as it is.
		bitmaps[state] = bm;

		if ( state == 0 )
		{
			super.setImageBitmap(bm);
		}
	}

	// --------------------------------------------------
	// 非公開メソッド
	// --------------------------------------------------
	void showImage( int state )
	{
		// A state with no bitmap keeps the current image, so a button with no pressed image
		// doesn't change when touched.
		if ( bitmaps[state] != null )
		{
			super.setImageBitmap(bitmaps[state]);
		}
	}
}
