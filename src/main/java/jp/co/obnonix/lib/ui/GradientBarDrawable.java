/*
 * Draws a rounded bar that fills its bounds with a vertical gradient from dark to light blue;
 * CustomProgressBar installs it as its default fill and sets its bounds to the progress width
 * before each draw. Alpha and colour filter are kept by the setters and used on the next draw.
 */
package jp.co.obnonix.lib.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

// --------------------------------------------------
// グラデーションバー描画クラス
// --------------------------------------------------
final class GradientBarDrawable extends Drawable
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	private int alpha = 255;
	private ColorFilter colorFilter = null;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	GradientBarDrawable()
	{
	}

	// --------------------------------------------------
	// オーバーライドしたメソッド
	// --------------------------------------------------
	@Override
	public final void draw( Canvas canvas )
	{
		// No intrinsic size is declared, so the bar takes exactly the bounds it is given; zero
		// progress gives it zero width.
		Rect bounds = getBounds();
		int left = bounds.left;
		int top = bounds.top;
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;

		// 縦方向の描画を行う
		Paint paint = new Paint();

		// Alpha goes into both colours, so setAlpha fades the whole bar.
		int startColour = Color.argb(alpha, 42, 96, 196);
		int endColour = Color.argb(alpha, 128, 196, 242);

		// The gradient spans the bounds from top to top + height. CLAMP holds the end colour past
		// them.
		paint.setShader(new LinearGradient(0, top, 0, top + height, startColour, endColour,
				Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		if ( colorFilter != null )
		{
			paint.setColorFilter(colorFilter);
		}

		// Corner radii are half the height across and 10 px down; a bar 12 px high gets radii of 6
		// and 10.
		canvas.drawRoundRect(new RectF(left, top, left + width, top
				+ height), height / 2, 10, paint);
	}

	@Override
	public final int getOpacity()
	{
		return PixelFormat.TRANSPARENT; // 透明
	}

	@Override
	public final void setAlpha( int alpha )
	{
		this.alpha = alpha;
	}

	@Override
	public final void setColorFilter( ColorFilter cf )
	{
		this.colorFilter = cf;
	}
}
