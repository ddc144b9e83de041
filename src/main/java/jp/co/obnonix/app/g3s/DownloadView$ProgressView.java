package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.ui.CustomProgressBar;

/**
 * A 0-100 bar, 228 by 10 units, centered horizontally. Its top is about 93 units below the
 * screen's vertical center.
 */
public class DownloadView$ProgressView extends UIView {
	ProgressBar progressBar = null;

	public DownloadView$ProgressView(Context context) {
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
	 * value is out of the bar's maximum of 100.
	 */
	static void updateProgress(DownloadView$ProgressView view, int value) {
		view.progressBar.setProgress(value);
	}
}
