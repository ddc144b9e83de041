/*
 * Builds a transparent full-screen settings overlay: a header strip (gradient view, thin white
 * divider, centred title label and a close button) above a centred SettingsListView. Every size is
 * scaled from a 320-pixel-wide reference layout, so the layout keeps its proportions on any screen
 * width. The constructor must run first, because startAnimations attaches fade-and-slide
 * animations to the header and list it creates there. setScreenLocked turns input on those two
 * views on or off. closeSettings locks the overlay and then tells the SimpleCallback set through
 * setListener.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.ui.CustomImageButton;
import jp.mbga.a12007078.lite.R;

/**
 * Holds the header and list built by the constructor so the animation and locking methods can
 * reach them later.
 */
public class SettingsView extends UIView {

	SimpleCallback callback = null;
	
	private UIView header = null;
	private SettingsListView listView = null;
	boolean screenLocked = false;
	
	private Animation containerAnimation = null;
	Animation listAnimation = null;
	private Animation pendingAnimation = null;
	Animation pendingListAnimation = null;
	
	public SettingsView(Context context) {
		super(context);
		
		Resources res = context.getResources();
		
		Bitmap imgCloseB = BitmapFactory.decodeResource(res, R.drawable.button_close);
		
		DisplayMetrics metric = res.getDisplayMetrics();
		int width = metric.widthPixels;
		int height = metric.heightPixels;

		final float DC_SCALE = metric.scaledDensity;
		final float DEFAULT_TOUCH_PIXELS = 320.0f;

		// crntScale maps reference pixels to screen pixels, e.g. a 720-pixel-wide screen gives 720
		// / 320 = 2.25.
		final float crntScale = width / DEFAULT_TOUCH_PIXELS;		// 現在の画面との比率
		// dcScale also divides out the font density, e.g. width 720 and scaledDensity 2.0 give 720
		// / 640 = 1.125; it is used to scale the close-button bitmap.
		final float dcScale = width / (DEFAULT_TOUCH_PIXELS * DC_SCALE);		// 現在の画面との比率

		// Fully transparent so whatever lies beneath the overlay stays visible around the header
		// and list.
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		{
			// On a 720-pixel screen this is round(60 * 2.25) = 135 px; the list below is pushed
			// down by the same amount.
			final int HEADER_HEIGHT = Math.round(60.0f * crntScale);

			UIView header = new UIView(context);
			this.header = header;

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, HEADER_HEIGHT);
			lp.gravity = Gravity.LEFT;
			
			this.addView(header, lp);
			
			final int GRADIENT_HEIGHT = Math.round(50.0f * crntScale);

			{
				SettingsGradientView view = new SettingsGradientView(this, context);
				FrameLayout.LayoutParams llGradient = new FrameLayout.LayoutParams(width, GRADIENT_HEIGHT);
				llGradient.gravity = Gravity.LEFT;
				header.addView(view, llGradient);
				
				{
					final int LINE_HEIGHT = Math.round(2.0f * crntScale);
					final int LINE_PADDING_X = Math.round(0.0f);
					// Places the divider directly under the 50-unit gradient, so the two sit back
					// to back.
					final int LINE_MARGIN_TOP = Math.round(50.0f * crntScale);
					
					UIView viewLine = new UIView(context);
					viewLine.setBackgroundColor(Color.argb(200, 255, 255, 255));
					
					FrameLayout.LayoutParams llLine = new FrameLayout.LayoutParams(width, LINE_HEIGHT);
					llLine.gravity = Gravity.LEFT;
					llLine.setMargins(LINE_PADDING_X, LINE_MARGIN_TOP, 0, 0);
					header.addView(viewLine, llLine);
				}
				
				final String label = context.getString(R.string.Settings);
				
				TextView viewText = new TextView(context);
				// The size is given in dip and still multiplied by crntScale, e.g. 20 * 2.25 = 45
				// dip on a 720-pixel screen.
				viewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f * crntScale);
				viewText.setTextColor(Color.argb(255, 255, 255, 255));
				viewText.setText(label);
				viewText.setShadowLayer(2, 2, 2, Color.argb(255, 0, 0, 0));
				viewText.setGravity(Gravity.CENTER);
				
				final int LABEL_HEIGHT = Math.round(50.0f * crntScale);
				
				FrameLayout.LayoutParams llLabel = new FrameLayout.LayoutParams(width, LABEL_HEIGHT);
				llLabel.gravity = Gravity.LEFT;
				llLabel.setMargins(0, 0, 0, 0);
				header.addView(viewText, llLabel);
			}
			
			// The list takes 90% of the width and gets half the leftover as its left margin, which
			// centres it, e.g. 648 px wide with a 36 px margin on a 720-pixel screen.
			final int BTN_RELOAD_WIDTH = Math.round(width * 0.90f);
			final int BTN_RELOAD_PADDING_RIGHT = Math.round((width - BTN_RELOAD_WIDTH)/2.0f);
			
			{
				SettingsListView view = new SettingsListView(context);
				this.listView = view;
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(BTN_RELOAD_WIDTH, height - HEADER_HEIGHT);
				ll.gravity = Gravity.LEFT;
				ll.setMargins(BTN_RELOAD_PADDING_RIGHT, HEADER_HEIGHT, 0, 0);
				this.addView(view, ll);
			}
			
			{
				CustomImageButton btn = new CustomImageButton(context);
				
				final int IMG_WIDTH = imgCloseB.getWidth();
				final int IMG_HEIGHT = imgCloseB.getHeight();
				// The same bitmap is given for both image indices, so the close button looks the
				// same in either state.
				btn.setImageBitmap(imgCloseB, 0);
				btn.setImageBitmap(imgCloseB, 1);
				btn.setBackgroundColor(Color.argb(0, 0, 0, 0));
				btn.setPadding(0, 0, 0, 0);
				btn.setAdjustViewBounds(true);
				// MATRIX scale type draws the bitmap through the image matrix set below; only the
				// preScale by dcScale has any effect, because the translate and rotate are zero.
				btn.setScaleType(ScaleType.MATRIX);
				btn.setOnTouchListener(new SettingsTouchListener(this));
				
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(0, 0);
				matrix.preRotate(0, 0, 0);
				matrix.preScale(dcScale, dcScale);
				btn.setImageMatrix(matrix);
				
				final int BTN_CLOSE_MARGIN_RIGHT = Math.round(width * 0.010f);
				final int BTN_CLOSE_PADDING_RIGHT = Math.round(IMG_WIDTH * dcScale);
				// Centres the scaled image vertically in the 50-unit header band, e.g. (112.5 -
				// round(48 * 1.125)) / 2 = 29.25, which rounds to 29.
				final int BTN_CLOSE_PADDING_TOP = Math.round((50.0f * crntScale - Math.round(IMG_HEIGHT * dcScale))/2.0f);
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(BTN_CLOSE_PADDING_RIGHT, Math.round(50.0f * crntScale));
				ll.gravity = Gravity.LEFT;
				
				// A LEFT-gravity margin that puts the button's right edge one percent of the width
				// in from the screen edge, e.g. 720 - 54 - 7 = 659.
				ll.setMargins(width - BTN_CLOSE_PADDING_RIGHT - BTN_CLOSE_MARGIN_RIGHT, BTN_CLOSE_PADDING_TOP, 0, 0);
				header.addView(btn, ll);
			}
		}
	}
    
    /**
     * Each call returns a new SettingsAnimationListener, so the header and list sets each have
     * their own.
     */
    private Animation.AnimationListener createAnimationListener() {
    	return new SettingsAnimationListener(this);
    }

    // 画面をロックしてリスナーへ通知する
    static void closeSettings(SettingsView view) {
    	// Locks input before the callback runs, so the header and list take no taps while the
    	// listener reacts.
    	view.setScreenLocked(true);
    	if (view.callback != null) {
    		view.callback.onAnimationDone();
    	}
    }
	
    public static final long DEFAULT_DURATION = 200;
    
    /**
     * Locks input first and builds both animation sets afresh on each call; the lock is left to
     * the animation listeners or later calls to lift.
     */
    public final void startAnimations() {
    	setScreenLocked(true);
    	
		final float crntScale = this.getContext().getResources().getDisplayMetrics().widthPixels / 320.0f;		// 現在の画面との比率
		
		// ヘッダーの表示アニメーション
		{
			AnimationSet as = new AnimationSet(true);
			
			Animation al = new AlphaAnimation(0.0f, 1.0f);	// 0 -> 255 へと変化
			al.setDuration(DEFAULT_DURATION);
			al.setFillEnabled(true);
			// Fill-after keeps the end state (fully opaque, no offset) once the 200 ms run ends,
			// instead of snapping back.
			al.setFillAfter(true);
			al.setInterpolator(new DecelerateInterpolator());
			
			// The header starts 14 reference units to the left, e.g. -31.5 px at crntScale 2.25,
			// and slides right into place.
			Animation tl = new TranslateAnimation(-14.0f * crntScale, 0.0f,0.0f, 0.0f);		// X軸にわずかにシフト
			tl.setDuration(DEFAULT_DURATION);
			tl.setFillEnabled(true);
			tl.setFillAfter(true);
			tl.setInterpolator(new AccelerateInterpolator());
			
			as.setFillEnabled(true);
			as.setFillAfter(true);
			as.addAnimation(al);
			as.addAnimation(tl);
			
			as.setAnimationListener(createAnimationListener());
			this.containerAnimation = as;
		}

		// リストの表示アニメーション
		{
			AnimationSet as = new AnimationSet(true);
			
			Animation al = new AlphaAnimation(0.0f, 1.0f);	// 0 -> 255 へと変化
			al.setDuration(DEFAULT_DURATION);
			al.setFillEnabled(true);
			al.setFillAfter(true);
			al.setInterpolator(new DecelerateInterpolator());
			
			// The list starts on the opposite side, 20 units to the right, e.g. 45 px, so the two
			// parts slide towards each other.
			Animation tl = new TranslateAnimation(20.0f * crntScale, 0.0f,0.0f, 0.0f);		// X軸にわずかにシフト
			tl.setDuration(DEFAULT_DURATION);
			tl.setFillEnabled(true);
			tl.setFillAfter(true);
			tl.setInterpolator(new AccelerateInterpolator());
			
			as.setFillEnabled(true);
			as.setFillAfter(true);
			as.addAnimation(al);
			as.addAnimation(tl);
			
			as.setAnimationListener(createAnimationListener());
			this.listAnimation = as;
		}
		
		header.setAnimation(containerAnimation);
		listView.setAnimation(listAnimation);
	}

	public void setListener(SimpleCallback inListener) {
    	callback = inListener;
    }
	
	/**
	 * The null checks let this run before the constructor has assigned the header and list.
	 */
	public void setScreenLocked(boolean inLocked) {
    	screenLocked = inLocked;
    	
    	if(header != null) { header.setClickable(!inLocked); }
    	if(header != null) { header.setLongClickable(!inLocked); }
    	if(listView != null) { listView.setClickable(!inLocked); }
    	if(listView != null) { listView.setLongClickable(!inLocked); }
    }
}
