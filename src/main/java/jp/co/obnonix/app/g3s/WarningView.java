/*
 * Shows a warning screen scaled to the display width. It stacks a background image, a container
 * with the warning image and an initially invisible start label, a transparent touch overlay, and
 * an opaque black cover on top. startFadeOut fades the cover away; when that ends, the overlay is
 * unlocked and the start label pulses forever as fadeInAnimation and blinkOutAnimation restart
 * each other in onAnimationEnd. When finishAnimation ends, the listener receives doNext. Touches
 * on the overlay go to a WarningViewTouchListener created with this view.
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

/**
 * 警告画像を表示するビュー。
 *
 */
public class WarningView extends UIView implements Animation.AnimationListener {

	/** 子ビューを含んだ先のビュー */
	UIView container = null;

	/** スタート画像 */
	private View warningImage = null;

	/** タッチエリア */
	private View touchOverlay = null;
	
	/** 黒背景 */
	private View blackBackground = null;
	
	/** イベント呼び出しの先 */
	ViewEventListener listener = null;


	private Animation fadeOutAnimation = null;
	
	Animation finishAnimation = null;
	Animation fadeInAnimation = null;
	Animation blinkOutAnimation = null;
	

	/**
	 * コンストラクタ。
	 * サブビューを構築する。
	 * @param context コンテキスト
	 */
	public WarningView(Context context) {

		super(context);

		// 画像リソースの取得
		Resources resources = context.getResources();
		Bitmap bmpBg = BitmapFactory.decodeResource(resources, R.drawable.download_bg);
		Bitmap bmpLogo = BitmapFactory.decodeResource(resources, R.drawable.download_warning);
		Bitmap bmpStart = BitmapFactory.decodeResource(resources, R.drawable.download_start);
		
		// スクリーンサイズの取得
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float fontSize = metrics.scaledDensity;
		// Scales are relative to a width of 320: a 480-pixel screen gives scaleTitle 1.5, and with
		// scaledDensity 1.5, scaleMessage is 1.0.
		final float scaleTitle = screenWidth / 320.0f;
		final float scaleMessage = screenWidth / (fontSize * 320.0f);

		// 黒背景で塗る
		this.setBackgroundColor(0xFF000000);

		// 背景の配置
		ImageView background = new ImageView(context);
		background.setImageBitmap(bmpBg);
		background.setAdjustViewBounds(true);
		background.setScaleType(ImageView.ScaleType.MATRIX);
		// Centres the scaled bitmap by taking half the screen minus half the scaled size; a
		// 320-pixel-wide bitmap at scale 1.5 on a 480-pixel screen gives 240 - 240 = 0.
		// screenWidth / 2 is integer division, so an odd width loses half a pixel.
		int bgTranslateX = (int)((screenWidth / 2) + ((-(float)bmpBg.getWidth() * scaleTitle) / 2.0f));
		int bgTranslateY = (int)((screenHeight / 2) + ((-(float)bmpBg.getHeight() * scaleTitle) / 2.0f));
		{
			Matrix m = new Matrix();
			m.reset();
			// Pre-concatenation applies the last call first: each pixel is scaled, then
			// translated; the zero rotation changes nothing.
			m.preTranslate(bgTranslateX, bgTranslateY);
			m.preRotate(0.0f, 0.0f, 0.0f);
			m.preScale(scaleTitle, scaleTitle);
			background.setImageMatrix(m);
		}
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		bgParams.gravity = Gravity.CENTER;
		this.addView(background, bgParams);

		// 子ビューのコンテナを作って、自分に加える
		container = new UIView(context);
		this.addView(container);

		// 警告画像の配置
		ImageView title = new ImageView(context);
		title.setImageBitmap(bmpLogo);
		title.setScaleType(ImageView.ScaleType.MATRIX);
		int tTranslateX = (int)((screenWidth / 2) + ((-(float)bmpLogo.getWidth() * scaleMessage) / 2.0f));
		int tTranslateY = (int)((screenHeight / 2) + ((-(float)bmpLogo.getHeight() * scaleMessage) / 2.0f));
		{
			Matrix m = new Matrix();
			m.reset();
			m.preTranslate(tTranslateX, tTranslateY);
			m.preRotate(0.0f, 0.0f, 0.0f);
			m.preScale(scaleMessage, scaleMessage);
			title.setImageMatrix(m);
		}
		FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		bParams.gravity = Gravity.CENTER;
		container.addView(title, bParams);

		// オーバーレイをクリックできるようにして、クリックされたくない躯体は動けなくする。
		final View overlay = new View(context);
		// The overlay is fully transparent and added above the images, so it takes their touches
		// while enabled.
		overlay.setBackgroundColor(0x00000000);

		// タッチイベントを横取りするリスナーを追加
		overlay.setOnTouchListener(new WarningViewTouchListener(this));

		// オーバーレイを加える
		touchOverlay = overlay;
		this.addView(overlay);

		// プレススタートの配置
		final double maxSlide = 95.99999999999997;
		{
			int offsetX = (int)((screenWidth / 2) + ((-(float)bmpStart.getWidth() * scaleMessage) / 2.0f));
			// Uses the same centring, then pushes the label down by maxSlide times scaleTitle, so
			// its offset from centre grows with screen width.
			int offsetY = (int)((screenHeight / 2) + ((-(float)bmpStart.getHeight() * scaleMessage) / 2.0f) + (maxSlide * scaleTitle));
			ImageView label = new ImageView(context);
			label.setImageBitmap(bmpStart);
			label.setVisibility(View.INVISIBLE);
			label.setScaleType(ImageView.ScaleType.MATRIX);
			{
				Matrix m = new Matrix();
				m.reset();
				m.preTranslate(offsetX, offsetY);
				m.preRotate(0.0f, 0.0f, 0.0f);
				m.preScale(scaleMessage, scaleMessage);
				label.setImageMatrix(m);
			}
			warningImage = label;
			container.addView(warningImage);
		}

		// フェードイン用の黒
		View bg = new View(this.getContext());
		bg.setBackgroundColor(Color.argb(255, 0, 0, 0));
		blackBackground = bg;
		// Added last, so this opaque black view covers everything until startFadeOut fades it.
		this.addView(blackBackground);

		// アニメーション登録
		{
			Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(500);
			fadeOutAnimation.setFillEnabled(true);
			// Fill after keeps the cover at alpha 0 once the fade ends; without it the black would
			// return.
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(this);
			this.fadeOutAnimation = fadeOutAnimation;

			this.fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
			this.fadeInAnimation.setDuration(800);
			this.fadeInAnimation.setFillEnabled(false);
			// fadeIn and blinkOut keep no fill because each is replaced by the other when it ends.
			this.fadeInAnimation.setFillAfter(false);
			this.fadeInAnimation.setInterpolator(new DecelerateInterpolator());
			this.fadeInAnimation.setAnimationListener(this);
			
			this.blinkOutAnimation = new AlphaAnimation(1.0f, 0.3f);
			this.blinkOutAnimation.setDuration(800);
			this.blinkOutAnimation.setFillEnabled(false);
			this.blinkOutAnimation.setFillAfter(false);
			this.blinkOutAnimation.setInterpolator(new AccelerateInterpolator());
			this.blinkOutAnimation.setAnimationListener(this);
			
			this.finishAnimation = new AlphaAnimation(1.0f, 0.0f);
			this.finishAnimation.setDuration(200);
			this.finishAnimation.setFillEnabled(true);
			this.finishAnimation.setFillAfter(true);
			this.finishAnimation.setAnimationListener(this);
		}
	}



	/**
	 * 画面ロックする。
	 */
	public final void lockScreen() {
		setScreenLocked(true);
	}

	/**
	 * フェードアウトを始める。
	 */
	public final void startFadeOut() {
		// Starts the chain; onAnimationEnd unlocks touches only after this fade completes.
		this.blackBackground.startAnimation(this.fadeOutAnimation);
	}



	@Override
	public void onAnimationStart(Animation animation) {
	}


	@Override
	public void onAnimationEnd(Animation animation) {

		if (this.warningImage == null) return;

		if (animation == this.fadeOutAnimation) {
			this.setScreenLocked(false);
			// Unlocks only now, so the overlay ignores touches until the cover is gone.
			this.warningImage.startAnimation(this.fadeInAnimation);
		}

		if (animation == this.fadeInAnimation) {
			// fadeIn and blinkOut start each other, so the label's alpha cycles between 0.3 and
			// 1.0 every 1.6 seconds until another animation replaces them.
			this.warningImage.startAnimation(this.blinkOutAnimation);
		}

		if (animation == this.blinkOutAnimation) {
			this.warningImage.startAnimation(this.fadeInAnimation);
		}

		if (animation == this.finishAnimation) {
			// 終了通知を出す
			if (this.listener != null) {
				// Sent without a parameter through the one-argument handleEvent.
				this.listener.handleEvent("doNext");
			}
		}

	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * イベントリスナーを設定する。
	 * @param listener イベントの通知先
	 */
	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 画面ロックを設定する。
	 * @param z ロックするならtrue
	 */
	public void setScreenLocked(boolean z) {
		// A disabled view does not call its OnTouchListener, so locking stops
		// WarningViewTouchListener from seeing touches.
		this.touchOverlay.setEnabled(!z);
	}
	

	// リスナへ通知する
	static void notifyListener(WarningView view, String event, Object param) {
		// Lets package code send events through this view's listener; with no listener set, the
		// event is dropped.
		if (view.listener != null) {
			view.listener.handleEvent(event, param);
		}
	}
}
