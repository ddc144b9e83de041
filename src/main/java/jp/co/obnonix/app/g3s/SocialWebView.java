/*
 * Builds a black container with a web view under a top bar of buttons, with every size derived
 * from the screen width. The bar's height, btnSize, is 57/480 of the width. The bar holds a points
 * image stretched across the full width, a square icon button at the left, a balance button beside
 * it and a reload button at the right edge. The web view is added first, so the bar draws over it,
 * and at the end it is moved down by btnSize. Button presses go to SocialWebTouchListener or
 * SocialWebClickListener instances, and gestures go to the GestureDetector. setLocked enables or
 * disables these controls as a group.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import com.ralnevan.android.social.BalanceButton;

import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.support.UIWebView;
import jp.co.obnonix.lib.ui.CustomImageButton;
import jp.mbga.a12007078.lite.R;

public class SocialWebView extends UIView {

	private UIWebView webView = null;
	
	ImageButton pointsButton = null;
	ImageButton ralnevanButton = null;
	BalanceButton balanceButton = null;
	ImageButton reloadButton = null;
	
	ViewEventListener listener = null;
	
	GestureDetector gestureDetector = null;
	
	public SocialWebView(Context context) {
		super(context);
		
		// One detector carries both the general gesture listener and the double-tap listener, each
		// of which gets this view.
		this.gestureDetector = new GestureDetector(context, new SocialWebGestureListener(this));
		this.gestureDetector.setOnDoubleTapListener(new SocialWebDoubleTapListener(this));
		
		Resources res = context.getResources();

		DisplayMetrics metric = res.getDisplayMetrics();
		int width = metric.widthPixels;
		int height = metric.heightPixels;

		Bitmap imgRalnevanButton = null;
		Bitmap imgPointsButton = null;
		Bitmap imgReloadB = null;
		Bitmap imgReloadS = null;
		
		try {
			// The first bitmap is read from an asset file and the other three from drawable
			// resources.
			imgRalnevanButton = BitmapFactory.decodeStream(context.getResources().getAssets().open("ngcore_native_sdk/ralnevan_top_left.png"));
			imgPointsButton = BitmapFactory.decodeResource(res, R.drawable.myr_pts_dena_small);
			imgReloadB = BitmapFactory.decodeResource(res, R.drawable.reload_off);
			imgReloadS = BitmapFactory.decodeResource(res, R.drawable.reload_on);
		} catch (Exception e) {
		}
		
		final float BUTTON_SIZE = 57.0f;
		final float BUTTON_SIZE_RATIO = BUTTON_SIZE / 480.0f;
		// Truncated to int, e.g. 720 * 57 / 480 = 85.5 gives 85 px; this is the bar height and the
		// web view's top offset.
		int btnSize = (int)(width * BUTTON_SIZE_RATIO);

		this.setBackgroundColor(Color.BLACK);
		
		{
			UIWebView view = createWebView(context);
			
			// clearCache(true) also removes cached files on disk, so the first page load after
			// creation does not come from an earlier cache.
			view.clearCache(true);
			view.requestFocus();
			this.webView = view;
			this.addView(view);
		}
		
		{
			UIView view = new UIView(context);
			this.addView(view);
			
			{
				ImageButton btn = new ImageButton(context);
				
				final int IMG_WIDTH = imgPointsButton.getWidth();
				final int IMG_HEIGHT = imgPointsButton.getHeight();
				
				// The two axes are scaled separately, so the points image fills exactly width by
				// btnSize, e.g. 320x40 on a 720-pixel screen scales by 2.25 and 2.125.
				final float X_SCALE = (float)width / IMG_WIDTH;
				final float Y_SCALE = (float)btnSize / IMG_HEIGHT;
				
				btn.setImageBitmap(imgPointsButton);
				btn.setBackgroundColor(Color.argb(0, 0, 0, 0));
				btn.setPadding(0, 0, 0, 0);
				// Bounds are not adjusted here, so the non-uniform matrix scale is not forced back
				// to the bitmap's aspect ratio.
				btn.setAdjustViewBounds(false);
				btn.setScaleType(ScaleType.MATRIX);
				btn.setOnTouchListener(createTouchListener());
				
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(0, 0);
				matrix.preRotate(0, 0, 0);
				matrix.preScale(X_SCALE, Y_SCALE);
				btn.setImageMatrix(matrix);
				this.pointsButton = btn;
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams((int)(IMG_WIDTH * X_SCALE), (int)(IMG_HEIGHT * Y_SCALE));
				ll.gravity = Gravity.LEFT;
				ll.setMargins(0, 0, 0, 0);
				view.addView(btn, ll);
			}
			
			{
				ImageButton btn = new ImageButton(context);
				
				final int IMG_WIDTH = imgRalnevanButton.getWidth();
				final int IMG_HEIGHT = imgRalnevanButton.getHeight();
				
				final float DEST_SIZE = btnSize;
				
				// A single factor sizes the image to btnSize wide; its height follows the bitmap's
				// aspect ratio.
				final float SCALE = DEST_SIZE / IMG_WIDTH;
				
				btn.setImageBitmap(imgRalnevanButton);
				btn.setBackgroundColor(Color.argb(0, 0, 0, 0));
				btn.setPadding(0, 0, 0, 0);
				btn.setAdjustViewBounds(true);
				btn.setScaleType(ScaleType.MATRIX);
				btn.setOnClickListener(createClickListener());
				
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(0, 0);
				matrix.preRotate(0, 0, 0);
				matrix.preScale(SCALE, SCALE);
				btn.setImageMatrix(matrix);
				this.ralnevanButton = btn;
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams((int)(IMG_WIDTH * SCALE), (int)(IMG_HEIGHT * SCALE));
				ll.gravity = Gravity.LEFT;
				ll.setMargins(0, 0, 0, 0);
				view.addView(btn, ll);
			}
			
			{
				// The balance button is 32.5% of the width, e.g. 234 px on a 720-pixel screen, and
				// as tall as the bar.
				final int BALANCE_SIZE = (int)(width * 0.325f);
				Rect balanceRect = new Rect(0, 0, BALANCE_SIZE, btnSize);
				
				BalanceButton btn = com.ralnevan.android.social.api.BalanceService.createBalanceButton(balanceRect);
				btn.setScaleType(ScaleType.MATRIX);
				btn.setOnClickListener(createClickListener());
				
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(0, 0);
				matrix.preRotate(0, 0, 0);
				matrix.preScale(1.0f, 1.0f);
				btn.setImageMatrix(matrix);
				this.balanceButton = btn;
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(balanceRect.width(), balanceRect.height());
				ll.gravity = Gravity.LEFT;
				// A left margin of btnSize puts it just right of the square icon button.
				ll.setMargins(btnSize + 0, 0, 0, 0);
				view.addView(btn, ll);
			}

			{
				CustomImageButton btn = new CustomImageButton(context);
				
				final int IMG_WIDTH = imgReloadB.getWidth();
				
				final float REL_SIZE = btnSize;
				
				// Scales by width alone into a btnSize square, pinned to the bar's right edge by
				// RIGHT gravity.
				final float SCALE = REL_SIZE / IMG_WIDTH;
				
				btn.setImageBitmap(imgReloadB, 0);
				btn.setImageBitmap(imgReloadS, 1);
				btn.setBackgroundColor(Color.argb(0, 0, 0, 0));
				btn.setPadding(0, 0, 0, 0);
				btn.setAdjustViewBounds(true);
				btn.setScaleType(ScaleType.MATRIX);
				btn.setOnTouchListener(createTouchListener());
				
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.preTranslate(0, 0);
				matrix.preRotate(0, 0, 0);
				matrix.preScale(SCALE, SCALE);
				btn.setImageMatrix(matrix);
				this.reloadButton = btn;
				
				FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(btnSize, btnSize);
				ll.gravity = Gravity.RIGHT;
				ll.setMargins(0, 0, 0, 0);
				view.addView(btn, ll);
			}
			
			// Shrinks the web view to the space under the bar, e.g. 720 x (height - 85).
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, height - btnSize);
			ll.gravity = Gravity.LEFT;
			ll.setMargins(0, btnSize, 0, 0);
			this.updateViewLayout(this.webView, ll);
		}
	}
	
	/**
	 * Static, so a web view with these settings can be created apart from this layout.
	 */
	public static UIWebView createWebView(Context context) {
		UIWebView view = new UIWebView(context);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		view.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setPluginState(PluginState.ON);
		// The user agent string comes from RequestConfig.getUserAgent for this context.
		settings.setUserAgentString(RequestConfig.getUserAgent(context));
		settings.setAppCacheEnabled(true);
		// 24 MiB, that is 25,165,824 bytes, for the application cache.
		settings.setAppCacheMaxSize(24 * 1024 * 1024);
		// Serves cached copies even when they are stale and goes to the network only when nothing
		// is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		return view;
	}
	
	private View.OnTouchListener createTouchListener() {
    	return new SocialWebTouchListener(this);
    }
	
	
	private View.OnClickListener createClickListener() {
    	return new SocialWebClickListener(this);
    }
	
	public final WebView getWebView() {
		return webView;
	}
	
	public final void clearWebCache() {
		if (webView != null) {
			webView.clearCache(true);
		}
	}
	
	public final void refreshBalance() {
		if (balanceButton != null) {
			balanceButton.refresh();
		}
	}

	public void setListener(ViewEventListener inListener) {
    	listener = inListener;
    }
	
	/**
	 * Disables the icon, balance and reload buttons and stops clicks on the web view; pointsButton
	 * is left unchanged.
	 */
	public void setLocked(boolean inLocked) {
		if (ralnevanButton != null) { ralnevanButton.setEnabled(!inLocked); }
    	if (balanceButton != null) { balanceButton.setEnabled(!inLocked); }
    	if (reloadButton != null) { reloadButton.setEnabled(!inLocked); }
    	if (webView != null) { webView.setClickable(!inLocked); }
    	if (webView != null) { webView.setLongClickable(!inLocked); }
	}
}
