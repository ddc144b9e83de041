/*
 * Decides whether the social web view may load a URL. Blank pages, non-http protocols and hosts
 * outside a fixed list of five are refused and unlock the screen. The activity's canLoad decides
 * localhost URLs. For any other host, a needed login or an expired OAuth token turns the load into
 * request 6 followed by a stop. The third argument of that request is true for login and false for
 * expiry.
 */
package jp.co.obnonix.app.g3s;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import jp.co.obnonix.app.g3s.auth.ralnevan.OAuthManager;

public final class UrlLoadFilter
{
	final SocialWebViewController controller;

	public UrlLoadFilter(SocialWebViewController c)
	{
		this.controller = c;
	}

	public final boolean shouldLoad(String url)
	{
		if (url.equals("about:blank"))
		{
			this.controller.setScreenLocked(false);
			return false;
		}

		try
		{
			URL u = new URL(url);
			String protocol = u.getProtocol();
			String host = u.getHost();

			if (!(protocol.equals("http")))
			{
				this.controller.setScreenLocked(false);
				return false;
			}

			// only known hosts may be loaded
			if (!(host.equals("app.example") || 
					host.equals("203.0.113.10") ||
					host.equals("dev.app.example") ||
					host.equals("203.0.113.11") || 
					host.equals("localhost")))
			{
				this.controller.setScreenLocked(false);
				return false;
			}

			if (host.equals("localhost"))
			{
				MainViewController ctrl = (MainViewController)this.controller.activity;
				// Returns the opposite of canLoad(url) and requires the controller's activity to
				// be a MainViewController.
				return !(ctrl.canLoad(url));
			}

			if (LoginManager.getInstance().isLoginNeeded())
			{
				this.controller.callbacks.notifyRequest(6, url, true, true);
				this.controller.callbacks.notifyStop();
				return false;
			}

			if (OAuthManager.getInstance().isExpired())
			{
				this.controller.callbacks.notifyRequest(6, url, false, true);
				this.controller.callbacks.notifyStop();
				return false;
			}

			return true;
		}
		catch (MalformedURLException e)
		{
			// A malformed URL shows error 509 and is refused without unlocking the screen.
			ErrorDialog.showErrorMessage(this.controller.socialWebView.getContext(), 509);
		}

		return false;
	}
}
