/*
 * Builds the full-screen download screen and runs its animation sequence. A centred background
 * sits under a content layer that holds a window image, a character image, a spinning indicator, a
 * progress bar, a percentage label and a background-download checkbox. Positions come from the
 * screen size, and art is scaled by width/320 or by width/(320 × scaledDensity). The view reports
 * to its ViewEventListener: "doDownload" after the content fades in, "doToggle" with the checkbox
 * state from reset(), and "doNext" at the end. The end comes once both the indicator's scale-in
 * and markReady() have happened, after which the indicator shrinks and the content fades out.
 * Progress updates are posted to a Handler, so they can be requested from any thread.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.obnonix.lib.storage.PreferenceHelper;
import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.ui.CustomProgressBar;
import jp.mbga.a12007078.lite.R;

/**
 * The view listens to its own animations, and onAnimationEnd tells them apart by object identity,
 * so each Animation field must hold a distinct instance.
 */
public class DownloadView extends UIView implements Animation.AnimationListener {
	private UIView contentView = null;
	ProgressView progressView = null;
	private LoadingView loadingView = null;
	RatioView ratioView = null;
	CheckBox checkBox = null;

	/**
	 * The handler is bound to the looper of the thread that constructs the view, so
	 * ProgressUpdateTask runs there whichever thread calls setProgress.
	 */
	private Handler handler = new Handler();
	ViewEventListener listener = null;
	/**
	 * This flag is the meeting point between the end of the indicator scale-in and markReady().
	 * Whichever of the two comes first sets it, and the second one starts the scale-out.
	 */
	private boolean animationDone = false;

	private Animation fadeInAnimation = null;
	private Animation scaleInAnimation = null;
	private Animation rotateAnimation = null;
	private Animation scaleOutAnimation = null;
	private Animation fadeOutAnimation = null;

	public DownloadView(Context context) {
		super(context);
		Resources res = context.getResources();
		Bitmap backImage = BitmapFactory.decodeResource(res, R.drawable.download_bg);
		Bitmap windowImage = BitmapFactory.decodeResource(res, R.drawable.download_main);
		Bitmap weaponImage = BitmapFactory.decodeResource(res, R.drawable.download_char);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.scaledDensity;
		// uiScale maps a 320-unit-wide layout onto the screen, and fontScale also divides out
		// scaledDensity. For example, width 720 and scaledDensity 2.0 give uiScale 2.25 and
		// fontScale 1.125.
		float uiScale = (float)width / 320.0f;
		float fontScale = (float)width / (320.0f * density);

		this.setBackgroundColor(Color.BLACK);
		int uiX;
		int uiY;
		{
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(backImage);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			// This centres the scaled background. With width 720, uiScale 2.25 and a bitmap 320
			// pixels wide, uiX = 360 − 360 = 0, so the image fills the width exactly.
			uiX = (int)(width / 2 + (float)backImage.getWidth() * uiScale / -2.0f);
			uiY = (int)(height / 2 + (float)backImage.getHeight() * uiScale / -2.0f);
			Matrix matrix = new Matrix();
			matrix.reset();
			// preTranslate followed by preScale yields translate·scale, so the bitmap is scaled
			// first and then moved, and uiX/uiY stay in plain screen pixels.
			matrix.preTranslate((float)uiX, (float)uiY);
			matrix.preRotate(0.0f, 0.0f, 0.0f);
			matrix.preScale(uiScale, uiScale);
			imageView.setImageMatrix(matrix);
			this.addView(imageView);
		}

		if (contentView == null) {
			int windowX;
			int windowY;
			int textureX;
			int textureY;

			// contentView holds everything that fades in and out. The background is added outside
			// it, so it stays visible through both fades.
			contentView = new UIView(context);
			this.addView(contentView);

			ImageView windowImageView = new ImageView(context);
			windowImageView.setImageBitmap(windowImage);
			windowImageView.setScaleType(ImageView.ScaleType.MATRIX);
			// The window image is centred the same way as the background, but scaled by fontScale
			// rather than uiScale.
			windowX = (int)(width / 2 + (float)windowImage.getWidth() * fontScale / -2.0f);
			windowY = (int)(height / 2 + (float)windowImage.getHeight() * fontScale / -2.0f);
			Matrix windowMatrix = new Matrix();
			windowMatrix.reset();
			windowMatrix.preTranslate((float)windowX, (float)windowY);
			windowMatrix.preRotate(0.0f, 0.0f, 0.0f);
			windowMatrix.preScale(fontScale, fontScale);
			windowImageView.setImageMatrix(windowMatrix);
			contentView.addView(windowImageView);

			int textureWidth = (int)((float)weaponImage.getWidth() * fontScale);
			int textureHeight = (int)((float)weaponImage.getHeight() * fontScale);
			// textureX + offsetX works out, up to integer rounding, to width/2 − 114·uiScale. That
			// is the left end of the 228-unit strip where the progress bar and the percentage
			// label also start. Vertically the image sits 68·uiScale below a centred position.
			textureX = -textureWidth / 2 + width / 2;
			textureY = -textureHeight / 2 + height / 2;
			int offsetX = (int)(-228.0f * uiScale / 2.0f + textureWidth / 2);
			int offsetY = (int)(68.0f * uiScale);

			ImageView textureImageView = new ImageView(context);
			textureImageView.setImageBitmap(weaponImage);
			textureImageView.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix textureMatrix = new Matrix();
			textureMatrix.reset();
			textureMatrix.preTranslate((float)(textureX + offsetX), (float)(textureY + offsetY));
			textureMatrix.preRotate(0.0f, 0.0f, 0.0f);
			textureMatrix.preScale(fontScale, fontScale);
			textureImageView.setImageMatrix(textureMatrix);
			contentView.addView(textureImageView);

			loadingView = new LoadingView(context);
			contentView.addView(loadingView);

			progressView = new ProgressView(context);
			contentView.addView(progressView);

			ratioView = new RatioView(context);
			// The label starts at "0%" until the first posted progress update arrives.
			ratioView.setText("" + 0 + "%");
			ratioView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f * fontScale);

			int textViewWidth = (int)(228.0f * uiScale);
			int textViewX = -textViewWidth / 2 + width / 2;
			// The label is MATCH_PARENT with left gravity, so only its margins place it. Its left
			// edge is at the strip's start, and its top is 108·uiScale below the screen's vertical
			// centre, under the progress bar.
			FrameLayout.LayoutParams textViewLayout = new FrameLayout.LayoutParams(-1, -1);
			textViewLayout.gravity = Gravity.LEFT;
			textViewLayout.setMargins(textViewX, (int)(108.0f * uiScale) + height / 2, 0, 0);
			contentView.addView(ratioView, textViewLayout);

			{
				// The initial checked state comes from the stored preference. Clicks go to
				// BackgroundDlToggleListener, which is given this view.
				boolean checked = PreferenceHelper.getBoolean("G3S_BACKGROUND_DL_ENABLED");
				String chkText = context.getString(R.string.Background);
				if (checkBox == null) {
					checkBox = new CheckBox(context);
					checkBox.setText(chkText);
					checkBox.setTextColor(Color.argb(255, 255, 255, 255));
					checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f * fontScale);
					checkBox.setGravity(Gravity.CENTER_VERTICAL);
					checkBox.setChecked(checked);
					checkBox.setOnClickListener(new BackgroundDlToggleListener(this));
				}

				// h_diff is half of the 30% left over beside a 70% span. For example, width 720
				// gives margin_width 504 and h_diff 108. The box spans the full width and 10% of
				// the height, with margins of h_diff on the left and 168·uiScale on top.
				int margin_width = Math.round((float)width * 0.7f);
				int h_diff = (width - margin_width) / 2;
				int chkLayoutWidth = (int)((float)width);
				int chkLayoutHeight = Math.round((float)height * 0.1f);
				FrameLayout.LayoutParams chkLayout = new FrameLayout.LayoutParams(chkLayoutWidth, chkLayoutHeight);
				chkLayout.gravity = Gravity.CENTER;
				chkLayout.setMargins(h_diff, (int)(168.0f * uiScale), 0, 0);
				contentView.addView(checkBox, chkLayout);
			}
		}

		// fillAfter keeps contentView at the fade's final alpha once the 200 ms are over. Without
		// it, the content would snap back to full opacity after the fade-out.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(200L);
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setAnimationListener(this);

		scaleInAnimation = LoadingView.createScaleInAnimation();
		rotateAnimation = LoadingView.createRotateAnimation();
		scaleOutAnimation = LoadingView.createScaleOutAnimation();

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(200L);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(this);

		// All three indicator animations report here. The rotation repeats without end and has no
		// branch in onAnimationEnd.
		scaleInAnimation.setAnimationListener(this);
		rotateAnimation.setAnimationListener(this);
		scaleOutAnimation.setAnimationListener(this);

		// The indicator stays hidden until the fade-in ends, so it is first seen as it scales in.
		loadingView.setVisibility(View.INVISIBLE);
	}

	/**
	 * This replaces the spinning rotation on the indicator with the shrink; the shrink's end then
	 * triggers the content fade-out.
	 */
	private void startLoadingAnimation() {
		loadingView.startAnimation(scaleOutAnimation);
	}

	/**
	 * Posts progress 0, then pushes the checkbox's current state to the listener as "doToggle" so
	 * the receiver starts with the setting the box shows. The boolean arrives autoboxed as a
	 * Boolean.
	 */
	public final void reset() {
		setProgress(0);
		if (listener != null) {
			listener.handleEvent("doToggle", checkBox.isChecked());
		}
	}

	/**
	 * This starts the whole sequence; "doDownload" is only sent once this 200 ms fade ends.
	 */
	public final void fadeIn() {
		contentView.startAnimation(fadeInAnimation);
	}

	/**
	 * If the scale-in has already finished, which is what set the flag, the indicator shrinks now.
	 * Otherwise the flag is set here, and the scale-in's end handler starts the shrink instead.
	 */
	public final void markReady() {
		if (animationDone) {
			startLoadingAnimation();
		}
		animationDone = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The chain runs as follows. Fade-in end shows the indicator, scales it in and requests
		// "doDownload". Scale-in end shrinks it at once if markReady came first, otherwise it sets
		// the flag and starts the spin. Scale-out end fades the content out, and fade-out end
		// sends "doNext".
		if (animation == fadeInAnimation) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(scaleInAnimation);
			if (listener != null) listener.handleEvent("doDownload");
		} else if (animation == scaleInAnimation) {
			if (animationDone) {
				startLoadingAnimation();
			} else {
				animationDone = true;
				loadingView.startAnimation(rotateAnimation);
			}
		} else if (animation == scaleOutAnimation) {
			contentView.startAnimation(fadeOutAnimation);
		} else if (animation == fadeOutAnimation) {
			if (listener != null) listener.handleEvent("doNext");
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public void setListener(ViewEventListener l) {
		listener = l;
	}

	/**
	 * Nothing is touched directly. The task runs later on the handler's thread, and posted tasks
	 * run in the order they were posted, so the last value set is the one left showing.
	 */
	public void setProgress(int value) {
		handler.post(new ProgressUpdateTask(this, value));
	}

	/**
	 * Holds one indicator image and forwards animation calls to it. The RELATIVE_TO_SELF pivots
	 * therefore spin and scale the small image about its own centre, not the full-screen
	 * container.
	 */
	public static class LoadingView extends UIView {
		private View indicatorView = null;

		public LoadingView(Context context) {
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
			// indicatorX + offsetX equals, up to integer rounding, width/2 + 114·uiScale −
			// indicatorWidth. This lines the indicator's right edge up with the right end of the
			// 228-unit strip that the progress bar spans.
			int indicatorX = width / 2 + -indicatorWidth / 2;
			int indicatorY = height / 2 + -indicatorHeight / 2;
			int offsetX = (int)(114.0f * uiScale - indicatorWidth / 2);
			int offsetY = (int)(68.0f * uiScale);

			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(indicatorImage);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			matrix.reset();
			// Only the scale matters here, because the layout margins position the view and the
			// image is drawn at the view's own origin.
			matrix.preTranslate(0.0f, 0.0f);
			matrix.preRotate(0.0f, 0.0f, 0.0f);
			matrix.preScale(fontScale, fontScale);
			imageView.setImageMatrix(matrix);
			indicatorView = imageView;

			FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams(indicatorWidth, indicatorHeight);
			imageViewLayout.gravity = Gravity.LEFT;
			imageViewLayout.setMargins(indicatorX + offsetX, indicatorY + offsetY, 0, 0);
			this.addView(imageView, imageViewLayout);
		}

		public static Animation createScaleInAnimation() {
			// Grows the image from nothing to full size about its centre over 200 ms, and
			// fill-after holds it at full size afterwards.
			Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200L);
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setInterpolator(new LinearInterpolator());
			return animation;
		}

		public static Animation createRotateAnimation() {
			// Turns the image about its centre once every 900 ms, restarting forever. With fill
			// disabled, no rotation is left behind once it is replaced.
			Animation animation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(900L);
			animation.setFillEnabled(false);
			animation.setFillAfter(false);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.RESTART);
			animation.setInterpolator(new LinearInterpolator());
			return animation;
		}

		public static Animation createScaleOutAnimation() {
			// Shrinks the image from full size to nothing about its centre over 200 ms, and
			// fill-after keeps it shrunk.
			Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200L);
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setInterpolator(new LinearInterpolator());
			return animation;
		}

		@Override
		public void setAnimation(Animation animation) {
			// Redirects the animation to the indicator, so the full-screen container itself never
			// moves.
			indicatorView.setAnimation(animation);
		}

		@Override
		public void startAnimation(Animation animation) {
			indicatorView.startAnimation(animation);
		}
	}

	/**
	 * A bar 228·uiScale wide and 10·uiScale tall with a maximum of 100, so values are percentages.
	 * It is centred horizontally, about 98·uiScale below the screen's vertical centre.
	 */
	public static class ProgressView extends UIView {
		ProgressBar progressBar = null;

		public ProgressView(Context context) {
			super(context);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			float uiScale = (float)width / 320.0f;

			progressBar = new CustomProgressBar(context);
			progressBar.setMax(100);
			progressBar.setProgress(0);

			int progressWidth = (int)(228.0f * uiScale);
			int progressHeight = (int)(10.0f * uiScale);
			int progressX = width / 2 + -progressWidth / 2;
			int progressY = height / 2 + -progressHeight / 2;
			FrameLayout.LayoutParams progressBarLayout = new FrameLayout.LayoutParams(progressWidth, progressHeight);
			progressBarLayout.gravity = Gravity.LEFT;
			progressBarLayout.setMargins(progressX, progressY + (int)(98.0f * uiScale), 0, 0);
			this.addView(progressBar, progressBarLayout);
		}

		/**
		 * Static helper that takes the target view explicitly instead of acting on this.
		 */
		static void updateProgress(ProgressView view, int value) {
			view.progressBar.setProgress(value);
		}
	}

	public static class RatioView extends TextView {
		public RatioView(Context context) {
			super(context);
		}

		static void setRatio(RatioView view, int ratio) {
			// Formats the ratio as a percentage; for example, 42 is shown as "42%".
			view.setText(ratio + "%");
		}
	}
}
