/*
 * Sizes the GL view to the largest 320:480 rectangle that fits the display and adds it, centered,
 * to the root view.
 */
package jp.co.obnonix.app.g3s;

import android.util.DisplayMetrics;

final class LayoutRunnable implements Runnable {

    LayoutRunnable(EAGLViewController controller) {
	this.controller = controller;
    }

    final EAGLViewController controller;

    public final void run() {

        DisplayMetrics displaymetrics = controller.context.getResources().getDisplayMetrics();

        // Fits to width first and falls back to height when the result is too tall. On an 800x1000
        // display, scale 2.5 gives a height of 1200, so the scale becomes 1000/480, giving
        // 667x1000.
        float scaleFactor = (float) displaymetrics.widthPixels / 320f;
        int width = (int) ((320f * scaleFactor) + 0.5f);
        int height = (int) ((480f * scaleFactor) + 0.5f);
        if (displaymetrics.heightPixels < height) {
            scaleFactor = (float) displaymetrics.heightPixels / 480f;
            width = (int) ((320f * scaleFactor) + 0.5f);
            height = (int) ((480f * scaleFactor) + 0.5f);
        }

	android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(
		width, height);
	layoutparams.gravity = android.view.Gravity.CENTER;
	controller.rootView.addChildView(controller.glView,
		layoutparams);
    }

}
