/*
 * Adapts an SDK RequestCallback to a SocialService. The listener is read from the owner at the
 * moment onComplete fires, so a listener set or cleared after this object is made is the one that
 * counts.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

final class BankUiCallback implements com.ralnevan.android.social.api.RequestCallback
{
	final SocialService owner;
	
	BankUiCallback(SocialService in_owner)
	{
		owner = in_owner;
	}
	
	/**
	 * Forwards the SDK completion to the service's current listener, if one is set.
	 */
	@Override
	public final void onComplete()
	{
		if (null != owner.listener)
		{
			owner.listener.onComplete();
		}
	}
}
