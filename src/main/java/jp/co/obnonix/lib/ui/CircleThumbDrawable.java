/*
 * Draws a round seek-bar thumb: a grey-to-white vertical gradient circle centred in its bounds,
 * with a fixed 36 by 36 intrinsic size. The alpha and colour filter given to the setters are kept
 * in fields and used on the next draw.
 */
package jp.co.obnonix.lib.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

// --------------------------------------------------
// 円サム描画クラス
// --------------------------------------------------
final class CircleThumbDrawable extends Drawable
{
	// --------------------------------------------------
	// メンバ変数
	// --------------------------------------------------
	private int alpha = 255;
	private ColorFilter colorFilter = null;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	CircleThumbDrawable()
	{
	}

	// --------------------------------------------------
	// オーバーライドしたメソッド
	// --------------------------------------------------
	@Override
	public final void draw( Canvas canvas )
	{
		Rect bounds = getBounds();
		int left = bounds.left;
		int top = bounds.top;
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;

		// 縦方向の描画を行う
		Paint paint = new Paint();

		// Alpha goes into both gradient colours, so setAlpha fades the whole circle; at 255 the
		// gradient runs from mid grey to white.
		int startColour = Color.argb(alpha, 128, 128, 128);
		int endColour = Color.argb(alpha, 255, 255, 255);

		paint.setShader(new LinearGradient(0, 0, 0, height, startColour,
				endColour, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		if ( colorFilter != null )
		{
			paint.setColorFilter(colorFilter);
		}

		// The radius is half the height, so in a box wider than it is tall the circle fits the
		// height and sits in the horizontal centre; bounds of 36 by 36 at (10, 0) give centre (28,
		// 18) and radius 18.
		canvas.drawCircle(left + (width / 2), top + (height / 2),
				height / 2, paint);
	}

	@Override
	public final int getIntrinsicHeight()
	{
		// CustomSeekBar reads this size to set the thumb's bounds and to shorten its travel along
		// the track.
		return 36;
	}

	@Override
	public final int getIntrinsicWidth()
	{
		return 36;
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
