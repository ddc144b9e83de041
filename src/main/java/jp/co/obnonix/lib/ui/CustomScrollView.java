/*
 * Frame view that holds a ScrollView and can put a background image view under it at index 0. The
 * background bitmap is scaled by a factor taken from the screen width and density, and centred on
 * the screen.
 */
package jp.co.obnonix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ScrollView;

import jp.co.obnonix.lib.support.UIView;

// --------------------------------------------------
// カスタムスクロールビューのクラス
// --------------------------------------------------
public class CustomScrollView extends UIView
{
	private ScrollView scrollView;

	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	public CustomScrollView( Context context )
	{
		super(context);
		scrollView = new ScrollView(context);
		addView(scrollView);
	}

	/***************************************************
	 * 背景に画像を設定する
	 ***************************************************/
	public void setBackgroundImage( Bitmap bmp )
	{
		// スクリーンサイズを取得する
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

		// With a 1080 px wide screen and a scaled density of 3, the rate below is 1080 / 960 =
		// 1.125.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// 背景画像の縮小率を算定する
		float rate = width / (320.0f * metrics.scaledDensity);

		// ビットマップを左右中央に配置する
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bmp);
		v.setScaleType(ImageView.ScaleType.MATRIX);

		// Centres the scaled bitmap: a 320 px wide bitmap at rate 1.125 becomes 360 px wide, so on
		// a 1080 px screen x = 540 - 180 = 360.
		int x = (int) (width / 2 + (-bmp.getWidth() * rate) / 2);
		int y = (int) (height / 2 + (-bmp.getHeight() * rate) / 2);

		// ビットマップを拡縮・移動する
		Matrix matrix = new Matrix();

		matrix.reset();
		// Pre-concatenation makes the bitmap scale first and then move, so (x, y) is where its
		// scaled top-left corner lands.
		matrix.preTranslate(x, y);
		matrix.preRotate(0, 0, 0);
		matrix.preScale(rate, rate);

		// Each call replaces the image view at index 0 that an earlier call added.
		v.setImageMatrix(matrix);

		// ビューに背景ビューを設定する
		if ( getChildAt(0) != scrollView ) removeViewAt(0);
		addView(v, 0);
	}
}
