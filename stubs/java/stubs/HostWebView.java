package stubs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView engine as far as the app's pages need it, which Robolectric's WebView
 * lacks: loadUrl fetches http pages (with the CookieManager's cookies, storing the ones set),
 * hands each redirect, ngcore:// ones included, to the page's WebViewClient as a navigation,
 * asks it for basic-auth credentials when a page wants them, and tells it onPageStarted,
 * onPageFinished or onReceivedError. It runs no page script. The last page's body is kept;
 * data loaded with a base URL is a page too. tapLink is the user following a link of the page.
 * Installed for the start and the tests in robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    @RealObject
    private WebView view;
    private String lastBody = null;
    private String lastPage = null;
    private String authorization = null;
    private String base = null;
    /** A link of a page: its href and its text. */
    private static final Pattern LINK = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>([^<]*)</a>");

    /** The URL of the last page loaded, or null. */
    public String getLastPageUrl() {
        return lastPage;
    }

    /** The body of the last page loaded, or null. */
    public String getLastPageBody() {
        return lastBody;
    }

    /** The links of the page shown, text to href, in the page's order (the first of a text). */
    public Map<String, String> links() {
        Map<String, String> links = new LinkedHashMap<String, String>();
        Matcher link = LINK.matcher(lastBody == null ? "" : lastBody);
        while (link.find()) links.putIfAbsent(link.group(2), link.group(1));
        return links;
    }

    /**
     * The user taps the link with this href on the page shown: it is resolved against the page's
     * URL and offered to the page's WebViewClient, which loads it itself or lets the view load it.
     */
    public void tapLink(String href) throws IOException {
        if (lastBody == null || !lastBody.contains("href=\"" + href + "\"")) {
            throw new IllegalStateException("no link " + href + " on the page " + lastPage);
        }
        String url = resolve(base, href);
        WebViewClient client = getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(view, url)) view.loadUrl(url);
    }

    /** href against the page at base; a URL with a scheme of its own (ngcore: too) stays as it is. */
    private static String resolve(String base, String href) throws IOException {
        return href.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? href : new URL(new URL(base), href).toString();
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        final String page = historyUrl != null ? historyUrl : baseUrl;
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) client = new WebViewClient();
            client.onPageStarted(view, page, null);
            lastBody = data;
            lastPage = page;
            base = baseUrl != null ? baseUrl : "about:blank";
            client.onPageFinished(view, page);
        });
    }

    /** Robolectric's loadUrl(url) comes here too. */
    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        // Other schemes, file: and javascript: among them, load nothing here and tell the client
        // nothing, where the WebView would load or run them.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new Handler(Looper.getMainLooper()).post(() -> open(url, true));
        }
    }

    private void open(String url, boolean started) {
        WebViewClient client = getWebViewClient();
        if (client == null) client = new WebViewClient();
        if (started) client.onPageStarted(view, url, null);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            if (authorization != null) connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
            int status = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null) {
                for (String set : setCookies) CookieManager.getInstance().setCookie(url, set);
            }
            String location = connection.getHeaderField("Location");
            String challenge = connection.getHeaderField("WWW-Authenticate");
            if (status >= 300 && status < 400 && location != null) {
                String next = resolve(url, location);
                if (!client.shouldOverrideUrlLoading(view, next) && next.startsWith("http")) {
                    open(next, false);
                } else {
                    // the page that navigated away has ended
                    client.onPageFinished(view, url);
                }
                return;
            }
            // A 4xx or 5xx body is shown as a page and ends in onPageFinished; the WebView also
            // calls onReceivedHttpError for it.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) in.transferTo(body);
            // Once credentials have been given, a further 401 shows its body instead of asking
            // again. The single Authorization header then goes with every later request of this
            // view, whatever its host, where the WebView keeps credentials per host and realm.
            if (status == 401 && challenge != null && authorization == null) {
                String realm = challenge.replaceAll(".*realm=\"([^\"]*)\".*", "$1");
                final String denied = body.toString("UTF-8");
                final String page = url;
                final WebViewClient asked = client;
                client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
                    @Override
                    public void proceed(String username, String password) {
                        authorization = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                        open(page, false);
                    }

                    @Override
                    public void cancel() {
                        lastBody = denied;
                        lastPage = base = page;
                        asked.onPageFinished(view, page);
                    }
                }, Uri.parse(url).getHost(), realm);
                return;
            }
            lastBody = body.toString("UTF-8");
            lastPage = base = url;
            client.onPageFinished(view, url);
        } catch (IOException e) {
            // Every I/O failure is reported as ERROR_CONNECT, where the WebView uses codes such as
            // ERROR_HOST_LOOKUP or ERROR_TIMEOUT for those causes.
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
    }
}
