package jp.co.obnonix.app.g3s.auth.ralnevan;

import com.ralnevan.android.SessionListener;

/**
 * Forwards a logout as onError and a cancelled logout as onComplete; calls are dropped while
 * owner.listener is null.
 */
final class LoginStateListener implements SessionListener {
	final SocialService owner;
			
	LoginStateListener(SocialService owner) {
		this.owner = owner;
	}
			
	@Override
	public final void onLogoutSuccess() {
				
		if (owner.listener != null) {
			owner.listener.onError();
		}
	}
			
	@Override
	public final void onLogoutCancel() {
				
		if (owner.listener != null) {
			owner.listener.onComplete();
		}
	}
}
