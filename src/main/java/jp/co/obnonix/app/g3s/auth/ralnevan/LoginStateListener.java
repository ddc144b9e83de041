package jp.co.obnonix.app.g3s.auth.ralnevan;

import com.ralnevan.android.ap;

/**
 * Forwards a() as onError and b() as onComplete; calls are dropped while owner.listener is null.
 */
final class LoginStateListener implements ap {
	final SocialService owner;
			
	LoginStateListener(SocialService owner) {
		this.owner = owner;
	}
			
	@Override
	public final void a() {
				
		if (owner.listener != null) {
			owner.listener.onError();
		}
	}
			
	@Override
	public final void b() {
				
		if (owner.listener != null) {
			owner.listener.onComplete();
		}
	}
}
