package jp.co.obnonix.app.g3s.auth.ralnevan;

import com.ralnevan.android.SessionListener;

/**
 * Forwards a() as onError and b() as onComplete; calls are dropped while owner.listener is null.
 */
final class LoginStateListener implements SessionListener {
	final SocialService owner;
			
	LoginStateListener(SocialService owner) {
		this.owner = owner;
	}
			
	@Override
	public final void onStart() {
				
		if (owner.listener != null) {
			owner.listener.onError();
		}
	}
			
	@Override
	public final void onStop() {
				
		if (owner.listener != null) {
			owner.listener.onComplete();
		}
	}
}
