/*
 * Builds a title screen: a background image centred and scaled from a 320-pixel-wide layout, a
 * transparent touch overlay, and either a "select" prompt image or, when the "debug title"
 * preference is set, three buttons. Its own AnimationListener chains the screen's steps. show()
 * plays BGM and fades a black flash layer out, and the end of that fade unlocks touch and starts
 * an endless blink on the select image. When exitAnimation ends, doSocialWeb is dispatched.
 * startExitAnimation zooms the background and fades the flash back in, and the end of that fade
 * dispatches goNext and drops the view references. Events reach a ViewEventListener through
 * dispatchEvent, which does nothing while no listener is set.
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
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.obnonix.lib.preference.PreferenceStore;
import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

public class TitleView extends UIView implements Animation.AnimationListener {

    private View backgroundView = null;
    View selectView = null;
    private View flashView = null;
    private View touchOverlay = null;
    View appButton = null;
    View webButton = null;
    View settingsButton = null;
    ViewEventListener listener = null;
    private Animation fadeOutAnimation = null;
    Animation blinkInAnimation = null;
    Animation blinkOutAnimation = null;
    private Animation fadeInAnimation = null;
    private Animation zoomAnimation = null;
    Animation exitAnimation = null;

    public TitleView(Context context) {
        super(context);
        Resources resources = context.getResources();
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.title_bg);
        Bitmap selectBitmap = BitmapFactory.decodeResource(resources, R.drawable.title_select);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float scaledDensity = displayMetrics.scaledDensity;
        // Example: a 720-pixel-wide screen with scaledDensity 2.0 gives widthScale 2.25 and
        // explicitScale 1.125.
        float widthScale = screenWidth / 320.0f;
        float explicitScale = screenWidth / (scaledDensity * 320.0f);
        setBackgroundColor(Color.argb(255, 0x00, 0x00, 0x00));
        if (this.backgroundView == null) {

            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(backgroundBitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            int drawableWidth = backgroundBitmap.getWidth();
            // Centres the scaled bitmap, with x = screenWidth/2 - bitmapWidth*explicitScale/2.
            // Example: a 640-pixel bitmap at scale 1.125 on a 720-pixel screen is drawn 720 wide
            // at x = 0.
            float f = (-drawableWidth) * explicitScale / 2.0f;
            int x = (int) (screenWidth / 2 + f);
            int drawableHeight = backgroundBitmap.getHeight();
            f = (-drawableHeight) * explicitScale / 2.0f;
            int y = (int) (screenHeight / 2 + f);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preTranslate(x, y);
            matrix.preRotate(0.0f, 0.0f, 0.0f);
            // Each pre call multiplies on the right, so points are scaled first and then
            // translated by (x, y).
            matrix.preScale(explicitScale, explicitScale);
            imageView.setImageMatrix(matrix);
            this.backgroundView = imageView;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        // 17 is Gravity.CENTER.
        layoutParams.gravity = 17;
        addView(this.backgroundView, layoutParams);
        if (this.touchOverlay == null) {

            View touchView = new View(context);
            touchView.setBackgroundColor(0);
            // setScreenLocked enables and disables this overlay to gate touch input.
            touchView.setOnTouchListener(new TitleViewTouchListener(this));
            this.touchOverlay = touchView;
        }
        addView(this.touchOverlay);
        // When this preference is on, selectView stays null; the fade-out handler checks for that
        // before starting the blink.
        boolean enableExtraButtons = PreferenceStore.getBooleanPreference("debug title", false);
        int selectorOffsetX = (int) ((-selectBitmap.getWidth()) * explicitScale / 2.0f + screenWidth / 2);
        // Places the select image about 96 layout units below the screen centre, scaled by
        // widthScale. Example: with widthScale 2.25 its centre sits 216 pixels below the middle.
        int selectorOffsetY = (int) ((-selectBitmap.getHeight()) * explicitScale / 2.0f + screenHeight / 2 + widthScale * 95.99999999999997);
        if (!enableExtraButtons) {
            if (this.selectView == null) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(selectBitmap);
                imageView.setVisibility(View.INVISIBLE);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.preTranslate(selectorOffsetX, selectorOffsetY);
                matrix.preRotate(0.0f, 0.0f, 0.0f);
                matrix.preScale(explicitScale, explicitScale);
                imageView.setImageMatrix(matrix);
                this.selectView = imageView;
            }
            addView(this.selectView);
        }
        if (enableExtraButtons) {
            if (this.appButton == null) {
                Button button = new Button(context);
                button.setText("アプリ");
                button.setOnClickListener(createClickListener());
                this.appButton = button;
            }
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(140, 100);
            // 3 is Gravity.LEFT; the sizes and margins are raw pixels and are not scaled with the
            // screen.
            buttonParams.gravity = 3;
            buttonParams.setMargins(80, 300, 100, 100);
            addView(this.appButton, buttonParams);
        }
        if (enableExtraButtons) {
            if (this.webButton == null) {
                Button button = new Button(context);
                button.setText("Web");
                button.setOnClickListener(createClickListener());
                this.webButton = button;
            }
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(140, 100);
            buttonParams.gravity = 3;
            buttonParams.setMargins(260, 300, 100, 100);
            addView(this.webButton, buttonParams);
        }
        if (enableExtraButtons) {
            if (this.settingsButton == null) {
                Button button = new Button(context);
                button.setText("設定");
                button.setOnClickListener(createClickListener());
                this.settingsButton = button;
            }
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(140, 100);
            buttonParams.gravity = 3;
            buttonParams.setMargins(170, 500, 100, 100);
            addView(this.settingsButton, buttonParams);
        }
        Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(500);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setAnimationListener(this);
        this.fadeOutAnimation = fadeOutAnim;
        // The two blink halves run 800 ms each between alpha 0.3 and 1.0 with no fill.
        // onAnimationEnd starts each one when the other ends, so the blink repeats until
        // cancelled.
        Animation blinkInAnim = new AlphaAnimation(0.3f, 1.0f);
        blinkInAnim.setDuration(800);
        blinkInAnim.setFillEnabled(false);
        blinkInAnim.setFillAfter(false);
        blinkInAnim.setInterpolator(new DecelerateInterpolator());
        blinkInAnim.setAnimationListener(this);
        this.blinkInAnimation = blinkInAnim;
        Animation blinkOutAnim = new AlphaAnimation(1.0f, 0.3f);
        blinkOutAnim.setDuration(800);
        blinkOutAnim.setFillEnabled(false);
        blinkOutAnim.setFillAfter(false);
        blinkOutAnim.setInterpolator(new AccelerateInterpolator());
        blinkOutAnim.setAnimationListener(this);
        this.blinkOutAnimation = blinkOutAnim;
        Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(1000);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setAnimationListener(this);
        this.fadeInAnimation = fadeInAnim;
        // Doubles the background about its own centre over 5 s. It has no listener, so the 1 s
        // flash fade-in started with it is what triggers goNext.
        Animation zoomAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnim.setDuration(5000);
        zoomAnim.setFillEnabled(true);
        zoomAnim.setFillAfter(true);
        zoomAnim.setInterpolator(new LinearInterpolator());
        this.zoomAnimation = zoomAnim;
        Rect selectRect = new Rect();
        // Screen bounds of the scaled select image; their centre is the pivot of the exit scale.
        // Example: offset 100 and width 200 at scale 1 give right 300 and centre x 200.
        selectRect.left = selectorOffsetX;
        selectRect.right = (int) (selectorOffsetX + selectBitmap.getWidth() * explicitScale);
        selectRect.top = selectorOffsetY;
        selectRect.bottom = (int) (selectorOffsetY + selectBitmap.getHeight() * explicitScale);
        int center_x = selectRect.left + ((selectRect.right - selectRect.left) / 2);
        int center_y = selectRect.top + ((selectRect.bottom - selectRect.top) / 2);
        AnimationSet animationSet = new AnimationSet(true);
        // Over 400 ms after an 80 ms delay, width stretches to 3 times while height collapses to
        // 0, and the alpha falls to 0 at the same time.
        Animation scaleAnim = new ScaleAnimation(1.0f, 3.0f, 1.0f, 0.0f, (float) center_x, (float) center_y);
        scaleAnim.setStartOffset(80);
        scaleAnim.setDuration(400);
        scaleAnim.setFillEnabled(true);
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        Animation selectFadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        selectFadeOutAnim.setStartOffset(80);
        selectFadeOutAnim.setDuration(400);
        selectFadeOutAnim.setFillEnabled(true);
        selectFadeOutAnim.setFillAfter(true);
        selectFadeOutAnim.setInterpolator(new LinearInterpolator());
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(selectFadeOutAnim);
        animationSet.setAnimationListener(this);
        this.exitAnimation = animationSet;
        if (this.flashView == null) {
            View flashOverlay = new View(getContext());
            // Starts fully transparent and is added last, so it lies over everything. The
            // fade-out's start turns it opaque black before it fades.
            flashOverlay.setBackgroundColor(Color.argb(0, 0x00, 0x00, 0x00));
            this.flashView = flashOverlay;
        }
        addView(this.flashView);
    }

    void dispatchEvent(String eventName, Object eventData) {
        if (this.listener != null) {
            this.listener.handleEvent(eventName, eventData);
        }
    }

    // Stops the blinking of the select image
    void cancelBlinkAnimations() {
        if (this.blinkInAnimation != null) {
            this.blinkInAnimation.cancel();
        }
        if (this.blinkOutAnimation != null) {
            this.blinkOutAnimation.cancel();
        }
    }

    private OnClickListener createClickListener() {
        return new TitleButtonListener(this);
    }

    public final void lockScreen() {
        setScreenLocked(true);
    }

    /**
     * BGM is requested only when a listener is set, but the fade always starts.
     */
    public final void show() {
        if (this.listener != null) {
            ViewEventListener eventListener = this.listener;
            eventListener.handleEvent("globalPlayBGM", 0);
        }
        View flashView = this.flashView;
        flashView.startAnimation(this.fadeOutAnimation);
    }

    public final void finishIntro() {
        // Calls the fade-out handler directly, which unlocks touch and starts the blink without
        // waiting for the 500 ms fade.
        onAnimationEnd(this.fadeOutAnimation);
    }

    public final void startExitAnimation() {
        View backgroundView = this.backgroundView;
        // The 1000 ms flash fade-in ends well before the 5000 ms zoom, and the end of the fade-in
        // dispatches goNext.
        backgroundView.startAnimation(this.zoomAnimation);
        View flashView = this.flashView;
        flashView.startAnimation(this.fadeInAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each branch compares by identity with one of this view's animations. The blink branches
        // use selectView without a null check; they run only once the fade-out branch has started
        // the blink.
        if (animation == this.fadeOutAnimation) {
            setScreenLocked(false);
            if (this.selectView != null) {
                View selectView = this.selectView;
                selectView.startAnimation(this.blinkInAnimation);
            }
        }
        if (animation == this.blinkInAnimation) {
            View selectView = this.selectView;
            selectView.startAnimation(this.blinkOutAnimation);
        }
        if (animation == this.blinkOutAnimation) {
            View selectView = this.selectView;
            selectView.startAnimation(this.blinkInAnimation);
        }
        if (animation == this.exitAnimation) {
            dispatchEvent("doSocialWeb", null);
        }
        if (animation == this.fadeInAnimation) {
            dispatchEvent("goNext", null);
            // Once these references are cleared, setScreenLocked, show and startExitAnimation
            // would use null views, so none of them may be called after goNext.
            this.backgroundView = null;
            this.selectView = null;
            this.flashView = null;
            this.touchOverlay = null;
            this.appButton = null;
            this.webButton = null;
            this.settingsButton = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == this.fadeOutAnimation) {
            // The flash turns opaque black at the moment the fade begins, so the screen starts
            // black and reveals the title as the alpha falls.
            this.flashView.setBackgroundColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
        }
        if (animation == this.blinkInAnimation) {
            View selectView = this.selectView;
            // The select image was added INVISIBLE and first appears here, when its first blink
            // starts.
            selectView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    public void setScreenLocked(boolean locked) {
        View touchOverlay = this.touchOverlay;
        // A disabled view does not pass touches to its OnTouchListener, so locking blocks
        // TitleViewTouchListener. touchOverlay must not be null.
        touchOverlay.setEnabled(!locked);
    }
}
