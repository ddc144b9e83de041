/*
 * Builds on the web view controller with a back-navigation history seeded from the initial URL. It
 * sends each load through the shared ResourceLoader and a ResponseHandler instead of loading into
 * a WebView. The "goBack" event pops the history and reopens the entry below it, and every other
 * event goes to the parent class.
 */
package jp.co.obnonix.app.g3s;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.app.g3s.download.ResourceLoader;
import jp.co.obnonix.lib.support.QueryParams;
import jp.co.obnonix.lib.support.UINavigationController;

import org.json.JSONException;

public class SocialWebViewController2 extends SocialWebViewController {

    private String startUrl = null;

    /**
     * The initial URL becomes the pending URL, the current URL and the first history entry.
     * loadPending stays false, so the end of the opening fade does not load it.
     */
    public SocialWebViewController2(ListenerProxy listenerProxy, String initialUrl) {
        super(listenerProxy);
        this.pendingPageUrl = initialUrl;
        this.currentUrl = initialUrl;
        this.navigationStack.push(initialUrl);
        this.startUrl = initialUrl;
    }

    @Override
    public final void loadView() {
        super.loadView();
    }

    @Override
    public final void handleEvent(String event) {
        if (event.equals("goBack")) {
            WebHistory webHistory = this.navigationStack;
            // The first entry is never removed. Example: with history [a, b], b is dropped,
            // currentUrl becomes a, and a is opened again. With [a] alone nothing happens.
            if (1 < webHistory.size()) {
                webHistory.removeCurrent();
                this.currentUrl = webHistory.current();
                openUrl(this.currentUrl);
            }
        } else {
            super.handleEvent(event);
        }
    }

    @Override
    protected final void loadPage(String url) {
        setScreenLocked(true);
        clearEvents();
        UrlLoadFilter loadFilter = this.urlValidator;
        if (loadFilter.shouldLoad(url)) {
            UINavigationController controller = this.host;
            Log.i("RequestURL", url);
            this.startUrl = url;
            try {
                parseEvents(url);
            } catch (MalformedURLException e) {
                ErrorDialog.showErrorMessage(socialWebView.getContext(), 510);
                return;
            } catch (JSONException e2) {
                ErrorDialog.showErrorMessage(socialWebView.getContext(), 511);
                return;
            }
            String newUrl;
            try {
                URL webUrl = new URL(url);
                String query = webUrl.getQuery();
                if (query != null) {
                    newUrl = url.replaceAll("\\Q" + query + "\\E", "");
                } else {
                    newUrl = url;
                }
                HttpRequest defaultBuilder = RequestConfig.createDefaultBuilder();
                HttpRequest builder = new HttpRequest(defaultBuilder);
                builder.setUrl(newUrl);
                builder.setUserAgent(RequestConfig.resolveUserAgent(socialWebView.getContext(), this.callbacks.tag));
                builder.setMethod(RequestConfig.resolveMethod(this.callbacks.methodSetting));
                if (query != null) {
                    builder.addParams(QueryParams.parse(query).getParams());
                }
                jp.co.obnonix.lib.support.HttpRequest httpRequest = builder.build();
                ResourceLoader loader = ResourceLoader.getInstance();
                ResponseHandler responseHandler = new ResponseHandler(this);
                // The listener is set before start so that the response for this request reaches
                // the ResponseHandler bound to this controller.
                loader.setListener(responseHandler);
                loader.start(httpRequest);
            } catch (MalformedURLException e3) {
                ErrorDialog.showErrorMessage(socialWebView.getContext(), 503);
            }
        }
    }
}
