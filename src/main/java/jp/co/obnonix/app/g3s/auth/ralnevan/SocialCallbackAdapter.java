package jp.co.obnonix.app.g3s.auth.ralnevan;

/**
 * Forwards onComplete to the listener; the call is dropped while owner.listener is null.
 */
final class SocialCallbackAdapter implements com.ralnevan.android.social.api.RequestCallback {
	final SocialService owner;
			
	SocialCallbackAdapter(SocialService owner) {
		this.owner = owner;
	}
			
	@Override
	public final void onComplete() {

		if (owner.listener != null) {
			owner.listener.onComplete();
		}
	}			
}
