/*
 * Dismisses its WebDialog when the close button it is attached to is clicked.
 */
package com.ralnevan.android.jp;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private WebDialog dialog;
	CloseClickListener(WebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
	
}
