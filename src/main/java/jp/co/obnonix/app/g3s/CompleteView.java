/*
 * Builds a full-screen completion screen. From bottom to top it stacks a background image, a
 * content layer holding a title and a press prompt placed by image matrices, a transparent touch
 * blocker and a hidden black overlay. startFadeIn fades the content layer in over 200 ms. When
 * that ends, touches are unlocked and the prompt loops between two 800 ms pulses. When
 * doneAnimation ends, the listener receives doNext. All four animations report to this view's
 * onAnimationEnd, which tells them apart by identity.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

public class CompleteView extends UIView implements Animation.AnimationListener {
	private UIView contentView = null;
	/** プレスアクションを促す画像  */
	private View pressPrompt = null;  ;
	/** 途中で押されないように  */
	private View touchBlocker = null;
	/* フェードアウト用 */
	View fadeOverlay = null;

	/* リスナー */
	ViewEventListener listener = null;

	private Animation fadeInAnimation = null;
	Animation doneAnimation = null;
	Animation pulseInAnimation = null;
	Animation pulseOutAnimation = null;

	public CompleteView(Context context) {
		super(context);

		/* リソースを取得 */
		Resources res = context.getResources();
		Bitmap background = BitmapFactory.decodeResource(res, R.drawable.download_bg);
		Bitmap title = BitmapFactory.decodeResource(res, R.drawable.download_main);
		Bitmap prompt = BitmapFactory.decodeResource(res, R.drawable.title_select);

		int width=0;
		int height=0;
		float density=0.0f;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width	=	metrics.widthPixels;
		height	= metrics.heightPixels;
		density	= metrics.scaledDensity;
		// The background scales by width/320, and the content scale also divides by scaledDensity;
		// for example, width 720 and scaledDensity 2 give 2.25 and 1.125.
		float defaultDensity = width / 320.0f;
		float contentScale = width / (density * 320.0f);

		setBackgroundColor(Color.BLACK);

		ImageView image;
		Matrix matrix;
		image = new ImageView(context);
		image.setImageBitmap(background);
		image.setScaleType(ImageView.ScaleType.MATRIX);

		int x, y;
		// Centres the scaled bitmap: with width 720, a 320 px wide bitmap at scale 2.25 gives x =
		// 360 - 360 = 0.
		x = (int)((width / 2)+ (-background.getWidth() * defaultDensity / 2.0f));
		y = (int)((height / 2) + (-background.getHeight() * defaultDensity / 2.0f));

		matrix = new Matrix();
		matrix.reset();
		// With pre-concatenation the scale applies to the bitmap first and the translation after,
		// so x and y are the screen position of the scaled image's top-left corner.
		matrix.preTranslate(x, y);
		matrix.preRotate(0.0f, 0.0f, 0.0f);
		matrix.preScale(defaultDensity, defaultDensity);
		image.setImageMatrix(matrix);

		FrameLayout.LayoutParams lytPara = new FrameLayout.LayoutParams(width, height);
		lytPara.gravity = Gravity.CENTER;
		addView(image, lytPara);

		// Always true in the constructor, so every child below is built exactly once.
		if (contentView==null) {
			contentView = new UIView(context);
			addView(contentView);

			image = new ImageView(context);
			image.setImageBitmap(title);
			image.setScaleType(ImageView.ScaleType.MATRIX);

			x = (int)((width / 2)+ (-title.getWidth() * contentScale / 2.0f));
			y = (int)((height / 2) + (-title.getHeight() * contentScale / 2.0f));

			matrix = new Matrix();
			matrix.reset();
			matrix.preTranslate(x, y);
			matrix.preRotate(0.0f, 0.0f, 0.0f);
			matrix.preScale(contentScale, contentScale);
			image.setImageMatrix(matrix);

			lytPara = new FrameLayout.LayoutParams(width, height);
			lytPara.gravity = Gravity.CENTER;
			contentView.addView(image, lytPara);

			if (touchBlocker == null) {
				View view = new View(context);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setOnTouchListener(new CompleteViewTouchListener(this));
				touchBlocker = view;
			}

			// setScreenLocked disables this blocker, and Android does not call a disabled view's
			// OnTouchListener, so CompleteViewTouchListener fires only after the fade-in unlocks
			// it.
			addView(touchBlocker);

			// Centred horizontally, then pushed below centre by 95.99999999999997 times
			// defaultDensity, about 216 px when defaultDensity is 2.25.
			x = (int)((width / 2) + (-prompt.getWidth() * contentScale / 2.0f));
			y = (int)((height / 2) + (-prompt.getHeight() * contentScale / 2.0f)
							+ 95.99999999999997 * defaultDensity);
			if (pressPrompt == null) {
				ImageView view;
				view = new ImageView(context);
				view.setImageBitmap(prompt);
				view.setVisibility(View.INVISIBLE);
				view.setScaleType(ImageView.ScaleType.MATRIX);

				matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(x, y);
				matrix.preRotate(0.0f, 0.0f, 0.0f);
				matrix.preScale(contentScale, contentScale);
				view.setImageMatrix(matrix);

				pressPrompt = view;
			}
			contentView.addView(pressPrompt);

			if (fadeOverlay == null) {
				View view;
				view = new View(getContext());
				view.setBackgroundColor(Color.argb(255, 0, 0, 0));
				fadeOverlay = view;
			}

			// Added last, so it draws over every other child; it is hidden right after this block.
			addView(fadeOverlay);
		}
		fadeOverlay.setVisibility(View.INVISIBLE);

		Animation animation;
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(200);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(this);
		fadeInAnimation = animation;

		// The pulse pair has no fill, so the view's own alpha returns between runs; the in pulse
		// decelerates and the out pulse accelerates.
		animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(800);
		animation.setFillEnabled(false);
		animation.setFillAfter(false);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(this);
		pulseInAnimation = animation;

		animation = new AlphaAnimation(1.0f, 0.3f);
		animation.setDuration(800);
		animation.setFillEnabled(false);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(this);
		pulseOutAnimation = animation;

		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(this);
		doneAnimation = animation;

	}

	/**
	 * リスナーにイベントを通知
	 */
	static void notifyListener(CompleteView view, String event, Object param) {
		// The event is dropped when no listener is set.
		if (view.listener != null) {
			view.listener.handleEvent(event, param);
		}
	}

	/**
	 * Locks by disabling the touch blocker; the end of the fade-in unlocks it.
	 */
	public final void lockScreen() {
		setScreenLocked(true);
	}

	public final void startFadeIn() {
		// Its end callback is what unlocks touches and begins the prompt pulse.
		contentView.startAnimation(fadeInAnimation);
	}

	/* アニメーションのリスナー */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (pressPrompt != null) {
			if (animation == fadeInAnimation) {
				setScreenLocked(false);
				pressPrompt.startAnimation(pulseInAnimation);
			}

			// The in and out pulses restart each other, so once started the prompt keeps pulsing.
			if (animation == pulseInAnimation) {
				pressPrompt.startAnimation(pulseOutAnimation);
			}

			if (animation == pulseOutAnimation) {
				pressPrompt.startAnimation(pulseInAnimation);
			}

			if (animation == doneAnimation) {
				if (listener != null) {
					// Uses the one-argument form, so the listener gets a null param.
					listener.handleEvent("doNext");
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		/* nop */
	}

	@Override
	public void onAnimationStart(Animation animation) {
		/* nop */
	}

	/* タッチイベント */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}

	public void setScreenLocked(boolean locked) {
		touchBlocker.setEnabled(!locked);
	}

}
