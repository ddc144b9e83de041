package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

/**
 * Holds only the indicator image. Animation calls are forwarded to it, so scaling and rotation
 * pivot on the indicator and not on the full-screen container.
 */
public class DownloadView$LoadingView extends UIView {
	private View indicatorView = null;

	public DownloadView$LoadingView(Context context) {
		super(context);
		Resources res = context.getResources();
		Bitmap indicatorImage = BitmapFactory.decodeResource(res, R.drawable.download_indicator);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.scaledDensity;
		float uiScale = (float)width / 320.0f;
		float fontScale = (float)width / (320.0f * density);

		int indicatorWidth = (int)((float)indicatorImage.getWidth() * fontScale);
		int indicatorHeight = (int)((float)indicatorImage.getHeight() * fontScale);
		int indicatorX = width / 2 + -indicatorWidth / 2;
		int indicatorY = height / 2 + -indicatorHeight / 2;
		// indicatorX + offsetX comes to about width/2 + 114*uiScale - indicatorWidth, which puts
		// the right edge at the right end of the 228-unit bar. The top is 68 units below center,
		// the same row as the image placed by DownloadView.
		int offsetX = (int)((float)114.0f * uiScale - indicatorWidth / 2);
		int offsetY = (int)((float)68.0f * uiScale);

		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(indicatorImage);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = new Matrix();
		matrix.reset();
		// Position comes from the layout margins, so the matrix only scales.
		matrix.preTranslate(0.0f, 0.0f);
		matrix.preRotate(0.0f, 0.0f, 0.0f);
		matrix.preScale(fontScale, fontScale);
		imageView.setImageMatrix(matrix);
		indicatorView = imageView;

		// Sizing the view to the scaled bitmap makes the RELATIVE_TO_SELF 0.5 pivots fall on the
		// indicator's center.
		FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams(indicatorWidth, indicatorHeight);
		imageViewLayout.gravity = Gravity.LEFT;
		imageViewLayout.setMargins(indicatorX + offsetX, indicatorY + offsetY, 0, 0);
		this.addView(imageView, imageViewLayout);
	}

	/**
	 * Grows from nothing about the center; fill-after keeps it at full size.
	 */
	public static Animation createScaleInAnimation() {
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200L);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	public static Animation createRotateAnimation() {
		// Ends at 359, so the restart at 0 does not repeat a frame. Because it repeats forever it
		// never reports an end and stops only when another animation replaces it.
		Animation animation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(900L);
		animation.setFillEnabled(false);
		animation.setFillAfter(false);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	/**
	 * Fill-after keeps the indicator shrunk to nothing once it ends.
	 */
	public static Animation createScaleOutAnimation() {
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200L);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	/**
	 * Forwarded so the animation applies to the indicator alone.
	 */
	@Override
	public void setAnimation(Animation animation) {
		indicatorView.setAnimation(animation);
	}

	@Override
	public void startAnimation(Animation animation) {
		indicatorView.startAnimation(animation);
	}
}
