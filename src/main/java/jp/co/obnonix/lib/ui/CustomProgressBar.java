/*
 * Progress bar that paints its own grey gradient track with rounded ends, then has its progress
 * drawable fill from the left to a width set by the progress. The progress is kept in its own
 * field, read as a percentage out of 100 and clamped to 0 to 1, and each setProgress asks for a
 * redraw.
 */
package jp.co.obnonix.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

// --------------------------------------------------
// カスタムプログレスバーのクラス
// --------------------------------------------------
public class CustomProgressBar extends ProgressBar
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	private Drawable progressDrawable = null;
	private int progress = 0;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	public CustomProgressBar( Context context )
	{
		super(context);

		// デフォルトのドローアブルを設定する
		this.setProgressDrawable(new GradientBarDrawable());
	}

	// --------------------------------------------------
	// オーバーライドしたメソッド
	// --------------------------------------------------
	@Override
	synchronized protected void onDraw( Canvas canvas )
	{
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();

		int frameWidth = this.getMeasuredWidth() - (paddingRight + paddingLeft);
		int frameHeight = this.getMeasuredHeight() - (paddingBottom + paddingTop);

		// 進捗を算定する(0.0 〜 1.0)
		float p = progress / 100.0f;

		// Values below 0 draw empty and above 100 draw full; progress 45 in a 200 px frame fills
		// 90 px.
		p = Math.max(0.0f, Math.min(p, 1.0f));

		// 背景を描画する
		Paint paint = new Paint();

		// 縦方向の塗りつぶし
		int s = 128;
		int e = 255;

		int startColour = Color.argb(255, s, s, s);
		int endColour = Color.argb(255, e, e, e);

		paint.setShader(new LinearGradient(0, paddingTop, 0, paddingTop + frameHeight, startColour,
				endColour, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		// The corner radii are half the frame height across and 10 px down.
		canvas.drawRoundRect(new RectF(paddingLeft, paddingTop, paddingLeft + frameWidth, paddingTop
				+ frameHeight), frameHeight / 2, 10, paint);

		// プログレスバーを描画する
		progressDrawable.setBounds(paddingLeft, paddingTop,
				paddingLeft + (int) (frameWidth * p), paddingTop + frameHeight);
		progressDrawable.draw(canvas);
	}

	@Override
	public void setProgress( int progress )
	{
		// 進捗を更新する
		this.progress = progress;

		super.setProgress(progress);

		// onDraw reads this class's own field, so invalidate is what makes the new value appear.
		invalidate();
	}

	@Override
	public void setProgressDrawable( Drawable d )
	{
		// onDraw draws through this field, which the constructor sets to a GradientBarDrawable;
		// replacing it changes how the fill looks.
		progressDrawable = d;
		super.setProgressDrawable(d);
	}
}
