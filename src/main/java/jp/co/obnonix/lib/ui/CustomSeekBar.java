/*
 * Seek bar that draws everything itself instead of using SeekBar's drawing: a grey gradient track
 * at 30% of the frame height, a blue gradient fill up to the thumb's centre, the thumb, and
 * optional images at the low and high ends scaled by screen width. Touch handling and progress
 * values stay with SeekBar; the thumb is kept in a field so its size can place it.
 */
package jp.co.obnonix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

// --------------------------------------------------
// カスタムシークバーのクラス
// --------------------------------------------------
public class CustomSeekBar extends SeekBar
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	private Drawable thumb = null;

	/**
	 * Optional end images; while null, onDraw skips them.
	 */
	private Bitmap minimumValueImage = null;
	private Bitmap maximumValueImage = null;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	public CustomSeekBar( Context context )
	{
		super(context);

		// デフォルトのサムを設定する
		this.setThumb(new CircleThumbDrawable());
	}

	// --------------------------------------------------
	// オーバーライドしたメソッド
	// --------------------------------------------------
	@Override
	synchronized protected void onDraw( Canvas canvas )
	{
		// スクリーンサイズを算定する
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// Screen width over 320 times the scaled density, the same factor CustomScrollView uses,
		// so the end images grow on wider screens.
		float rate = width / (320.0f * metrics.scaledDensity);

		// フレームサイズを算定する
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();

		int frameWidth = this.getMeasuredWidth() - (paddingRight + paddingLeft);
		int frameHeight = this.getMeasuredHeight() - (paddingBottom + paddingTop);

		// 進捗サイズを算定する
		float p = (float) getProgress() / getMax();

		// Progress is read as a fraction of the maximum and clamped to 0.0 to 1.0.
		p = Math.max(0.0f, Math.min(p, 1.0f));

		// 背景を描画する
		Paint paint = new Paint();

		// 進行バーの高さ
		int progressHeight = Math.round(frameHeight * 0.3f);
		// Centres the track vertically: a 40 px frame gives a 12 px track starting 14 px below the
		// top padding, with a 6 px radius.
		int top = paddingTop + (frameHeight - progressHeight) / 2;
		int right = paddingLeft + frameWidth;
		int bottom = top + progressHeight;
		int radius = progressHeight / 2;
		// The thumb's intrinsic size, 36 by 36 for the default CircleThumbDrawable, sets its
		// bounds and cuts its travel to frameWidth minus thumbWidth.
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();

		// 縦方向の塗りつぶし
		int s = 128;
		int e = 255;

		int startColour = Color.argb(255, s, s, s);
		int endColour = Color.argb(255, e, e, e);

		paint.setShader(new LinearGradient(0, top, 0, bottom, startColour,
				endColour, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		// 背景を描画する
		canvas.drawRoundRect(new RectF(paddingLeft, top, right, bottom), radius, 10, paint);

		// 縦方向の塗りつぶし
		s = 0xff2a60c4;
		e = 0xff80c4f2;

		// Shifts and masks split each packed colour into red, green and blue, giving the same
		// blues as GradientBarDrawable.
		startColour = Color.argb(255, s >> 16 & 0x00ff, s >> 8 & 0x00ff, s & 0x00ff);
		endColour = Color.argb(255, e >> 16 & 0x00ff, e >> 8 & 0x00ff, e & 0x00ff);

		paint.setShader(new LinearGradient(0, top, 0, bottom, startColour,
				endColour, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		// 進行バーを描画する
		canvas.drawRoundRect(new RectF(paddingLeft, top, paddingLeft + (int)((frameWidth - thumbWidth)
				* p) + (thumbWidth / 2), bottom), radius, 10, paint);

		// ツマミを描画する
		int xt = paddingLeft + (int) ((frameWidth - thumbWidth) * p);
		// xt is the thumb's left edge and the fill ends half a thumb further, at its centre: with
		// a 300 px frame, a 36 px thumb and p of 0.5, xt is 132 px past the left padding and the
		// fill ends at 150.
		int yt = paddingTop + (frameHeight / 2) - (thumbHeight / 2);

		thumb.setBounds(xt, yt, xt + thumbWidth, yt + thumbHeight);
		thumb.draw(canvas);

		// 最小値イメージを描画する
		if ( minimumValueImage != null )
		{
			int w = Math.round(minimumValueImage.getWidth() * rate);
			int h = Math.round(minimumValueImage.getHeight() * rate);
			// Places the image 10 px left of the frame, inside the left padding, centred on the
			// frame height.
			int x1 = paddingLeft - 10 - w;
			int y1 = paddingTop + Math.round((frameHeight - h) / 2);
			Matrix matrix = new Matrix();

			matrix.preTranslate(x1, y1);
			matrix.preScale(rate, rate);
			canvas.drawBitmap(minimumValueImage, matrix, paint);
		}

		// 最大値イメージを描画する
		if ( maximumValueImage != null )
		{
			int h = Math.round(maximumValueImage.getHeight() * rate);
			// The high-end image starts 10 px right of the frame's right edge.
			int x1 = right + 10;
			int y1 = paddingTop + Math.round((frameHeight - h) / 2);
			Matrix matrix = new Matrix();

			matrix.preTranslate(x1, y1);
			matrix.preScale(rate, rate);
			canvas.drawBitmap(maximumValueImage, matrix, paint);
		}
	}

	@Override
	public void setThumb( Drawable thumb )
	{
		this.thumb = thumb;
		// Kept so onDraw can read the thumb's size and set its bounds.
		super.setThumb(thumb);
	}

	// --------------------------------------------------
	// 公開メソッド
	// --------------------------------------------------
	public void setMaximumValueImage( Bitmap bitmap )
	{
		maximumValueImage = bitmap;
	}

	public void setMinimumValueImage( Bitmap bitmap )
	{
		minimumValueImage = bitmap;
	}
}
