package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.widget.TextView;

public class DownloadView$RatioView extends TextView {
	public DownloadView$RatioView(Context context) {
		super(context);
	}

	/**
	 * Shows the number as given with no clamping, e.g. 42 becomes "42%".
	 */
	static void setRatio(DownloadView$RatioView view, int ratio) {
		view.setText(ratio + "%");
	}
}
