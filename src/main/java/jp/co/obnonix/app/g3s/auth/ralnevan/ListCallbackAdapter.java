package jp.co.obnonix.app.g3s.auth.ralnevan;

import java.util.ArrayList;

final class ListCallbackAdapter implements com.ralnevan.android.social.api.ResultCallback {
	final SocialService owner;
			
	/**
	 * Filled by onResult and kept after delivery, so a later onComplete hands over the same list
	 * again.
	 */
	private ArrayList pendingList;
			
	ListCallbackAdapter(SocialService owner) {
		this.owner = owner;

		pendingList = null;
	}
			
	// hands over the received list if there is one, else only reports completion
	@Override
	public final void onComplete() {
		if (pendingList != null) {
			if (owner.listener != null) {
				owner.listener.setList(pendingList);
			}
		}
		else {
			if (owner.listener != null) {
				owner.listener.onComplete();
			}
		}
	}
			
	@Override
	public final void onResult(ArrayList list) {
		pendingList = list;
	}
}
