/*
 * Shows a page in a web view, covered by a black overlay that fades out when the view appears and
 * fades back in when it closes. Each load goes through the same steps: the URL's "events" query
 * value is parsed, BGM and SE entries are queued in eventQueue, and VIEW entries switch
 * currentWebView at once. The query is then stripped and rebuilt through an HttpRequest builder,
 * and the result is loaded into currentWebView. playEvents later drains eventQueue into
 * soundScheduler. requestUrl can park a URL in pendingPageUrl so that it loads only when the
 * opening fade-out ends. loadView must run first, since every other method uses the views it
 * creates.
 */
package jp.co.obnonix.app.g3s;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.app.PausableScheduler;
import jp.co.obnonix.lib.support.QueryParams;
import jp.co.obnonix.lib.support.UIView;
import jp.mbga.a12007078.lite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both overlay fades itself, so onAnimationEnd tells them apart by object identity.
 */
public class SocialWebViewController extends ApplicationViewController implements Animation.AnimationListener {

    protected UIView webContainer = null;
    /**
     * The page's own view; loads fall back to it whenever a VIEW slot that was receiving them is
     * detached.
     */
    protected SocialWebView socialWebView = null;
    /**
     * VIEW slot 0; it is created only by a VIEW act 1 event and is null again after act 0.
     */
    protected WebView firstWebView = null;
    /**
     * VIEW slot 1; it follows the same rules as firstWebView.
     */
    protected WebView secondWebView = null;
    /**
     * Target of loadUrl and of the timer pause and resume; viewDidLoad sets it, so onAppPause and
     * onAppResume need loadView to have run.
     */
    protected WebView currentWebView = null;
    /**
     * Full black cover placed on the root after webContainer; its fade-out reveals the page and
     * its fade-in leads to goNext.
     */
    protected UIView overlayView = null;
    private final int defaultValue = 50;
    protected WebHistory navigationStack = null;
    /**
     * A URL held back by requestUrl(url, true) and loaded when the fade-out ends.
     */
    protected String pendingPageUrl = null;
    protected String currentUrl = null;
    protected boolean loadPending = false;
    protected ProgressDialog progressDialog = null;
    /**
     * Holds the raw JSONObject entries for BGM and SE commands; parseEvents fills it, playEvents
     * drains it, and clearEvents empties it.
     */
    private LinkedList eventQueue = new LinkedList();
    /**
     * Runs the delayed sound tasks; it pauses and resumes with the app, and clearEvents interrupts
     * everything scheduled on it.
     */
    private PausableScheduler soundScheduler = new PausableScheduler();
    /**
     * Gate that loadPage consults; when it refuses a URL, nothing past the screen lock and the
     * event clearing happens.
     */
    protected UrlLoadFilter urlValidator = new UrlLoadFilter(this);
    private Animation pageFadeOutAnimation = null;
    private Animation pageFadeInAnimation = null;

    /**
     * Both fades last 500 ms and keep their final alpha through setFillAfter, so the overlay stays
     * hidden or opaque after each one. navigationStack is created here so that a subclass
     * constructor can push onto it straight after super.
     */
    public SocialWebViewController(ListenerProxy listenerProxy) {
        super(listenerProxy);
        Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
        outAnim.setDuration(500);
        outAnim.setFillAfter(true);
        outAnim.setAnimationListener(this);
        this.pageFadeOutAnimation = outAnim;
        Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
        inAnim.setDuration(500);
        inAnim.setFillAfter(true);
        inAnim.setAnimationListener(this);
        this.pageFadeInAnimation = inAnim;
        this.navigationStack = new WebHistory(this);
    }

    public static boolean isNavigable(String url) {
        boolean enabled = true;
        if (url.equals("about:blank")) {
            enabled = false;
        } else {
            try {
                URL pageUrl = new URL(url);
                String query = pageUrl.getQuery();
                if (query != null) {
                    QueryParams queryParams = QueryParams.parse(query);
                    queryParams.getParam("mode");
                    // A history=0 query parameter marks the page as not navigable
                    String value = (String) queryParams.getParam("history");
                    if (value != null && value.equals("0")) {
                        enabled = false;
                    }
                }
            } catch (MalformedURLException e) {
            }
        }
        return enabled;
    }

    /**
     * Builds the view tree in a fixed order: a black backdrop, then webContainer holding the
     * SocialWebView, then overlayView added to the root after the container. The page's view is
     * exposed to scripts as "g3s" through SocialWebViewHolder. viewDidLoad runs last, because it
     * needs socialWebView to exist.
     */
    @Override
    public void loadView() {
        Context context = this.host;
        UIView overlay = new UIView(context);
        overlay.setBackgroundColor(Color.argb(255, 0x00, 0x00, 0x00));
        addChildView(overlay);
        UIView container = new UIView(context);
        this.webContainer = container;
        getRootView().addChildView(container);
        SocialWebView appView = new SocialWebView(context);
        appView.setListener(this);
        appView.getWebView().setWebViewClient(new SocialWebViewClient(this));
        this.socialWebView = appView;
        this.webContainer.addChildView(appView);
        String message = context.getString(R.string.Progress_Load);
        // The spinner cannot be cancelled by the user; loadPage shows it right before each
        // loadUrl.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(message);
        progress.setCancelable(false);
        this.progressDialog = progress;
        UIView overlayView = new UIView(context);
        overlayView.setBackgroundColor(Color.argb(255, 0x00, 0x00, 0x00));
        this.overlayView = overlayView;
        getRootView().addChildView(overlayView);
        SocialWebViewHolder javascriptInterface = new SocialWebViewHolder(this, context);
        appView.getWebView().addJavascriptInterface(javascriptInterface, "g3s");
        viewDidLoad();
    }

    @Override
    public final void viewDidLoad() {
        // The screen stays locked until the fade-out started in viewDidAppear ends.
        setScreenLocked(true);
        this.currentWebView = this.socialWebView.getWebView();
    }

    @Override
    public final void viewDidAppear() {
        // The end of this fade, handled in onAnimationEnd, unlocks the screen and runs any load
        // deferred by requestUrl.
        this.overlayView.startAnimation(this.pageFadeOutAnimation);
    }

    @Override
    public final void viewWillDisappear() {
        // Interrupts pending sounds first, then sends globalStopBGM, which falls through to the
        // superclass handler.
        clearEvents();
        handleEvent("globalStopBGM");
    }

    @Override
    public final void viewDidDisappear() {
    }

    @Override
    protected final void onAppPause() {
        soundScheduler.pause();
        // WebView.pauseTimers acts on all web views in the process, so calling it through
        // currentWebView also covers the extra slots.
        this.currentWebView.pauseTimers();
    }

    @Override
    protected final boolean onAppResume() {
        soundScheduler.resume();
        this.currentWebView.resumeTimers();
        return true;
    }

    @Override
    public final void onUpdateScreen() {
        this.socialWebView.refreshBalance();
    }

    @Override
    public void handleEvent(String event) {
        // host must be a MainViewController, or this cast fails for every event, including ones
        // passed on to super.
        MainViewController controller = (MainViewController) this.host;
        String url;
        if (event.equals("openPortal")) {
            url = "http://localhost/index?mode=openPortalApp";
            controller.openLocalUrl(url);
        } else if (event.equals("openBank")) {
            url = "http://localhost/index?mode=openBankUI";
            controller.openLocalUrl(url);
        } else if (event.equals("openSettings")) {
            url = "http://localhost/index?mode=openSettings";
            controller.openLocalUrlWithOptions(url, false, false);
        } else if (event.equals("openWebDialog")) {
            url = "http://www.apple.com/";
            try {
                // Encoding keeps the whole target as one query value, because ":" becomes %3A and
                // "/" becomes %2F. UTF-8 is always supported, so the catch is not reached.
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            url = "http://localhost/index?mode=openWebDialog&url=" + url;
            controller.openLocalUrlWithOptions(url, false, false);
        } else if (event.equals("doReload")) {
            reloadPage();
        } else if (event.equals("closeView")) {
            // Does not close anything directly: the overlay fades in, and the end of that fade
            // sends goNext.
            this.overlayView.startAnimation(this.pageFadeInAnimation);
        } else if (event.equals("goNext")) {
            this.callbacks.notifyStop();
        } else {
            super.handleEvent(event);
        }
    }

    @Override
    public final void setScreenLocked(boolean locked) {
        // Needs loadView to have run, since socialWebView is null before that.
        SocialWebView webView = this.socialWebView;
        webView.setLocked(locked);
    }

    public final void openUrl(String url) {
        requestUrl(url, false);
    }

    public final void navigateTo(String url) {
        String currentUrl = this.currentUrl;
        if (currentUrl != null && !currentUrl.equals(url)) {
        }
        requestUrl(url, false);
    }

    /**
     * Always records url as pending. With onlyLoading true nothing loads now, and the end of the
     * fade-out loads it later. With false the page loads now and loadPending is cleared, so a
     * later fade-out end does not load it again. Example: requestUrl(u, true) called before
     * viewDidAppear loads u about 500 ms after the view appears.
     */
    public final void requestUrl(String url, boolean onlyLoading) {
        this.pendingPageUrl = url;
        this.loadPending = onlyLoading;
        if (!onlyLoading) {
            loadPage(url);
        }
    }

    /**
     * parseEvents runs before loadUrl because its VIEW entries can change currentWebView, so the
     * page lands in the view chosen by its own URL. Bad events abort with code 510 for a malformed
     * URL or 511 for bad JSON, and no request is made.
     */
    protected void loadPage(String url) {
        setScreenLocked(true);
        clearEvents();
        if (this.urlValidator.shouldLoad(url)) {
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
                URL pageUrl = new URL(url);
                String query = pageUrl.getQuery();
                if (query != null) {
                    newUrl = url.replaceAll("\\Q" + query + "\\E", "");
                } else {
                    newUrl = url;
                }
                // The builder starts from a copy of the defaults, then takes the user agent from
                // callbacks.tag and the method from callbacks.methodSetting. The removed query
                // pairs are handed back to it as parameters.
                HttpRequest defaultBuilder = RequestConfig.createDefaultBuilder();
                HttpRequest builder = new HttpRequest(defaultBuilder);
                builder.setUrl(newUrl);
                builder.setUserAgent(RequestConfig.resolveUserAgent(socialWebView.getContext(), this.callbacks.tag));
                builder.setMethod(RequestConfig.resolveMethod(this.callbacks.methodSetting));
                if (query != null) {
                    builder.addParams(QueryParams.parse(query).getParams());
                }
                String builtUrl = builder.build().getUrl();
                this.progressDialog.show();
                // Only the built request's URL reaches the WebView, and loadUrl issues a plain GET
                // for it.
                this.currentWebView.loadUrl(builtUrl);
            } catch (MalformedURLException ex) {
                ErrorDialog.showErrorMessage(socialWebView.getContext(), 503);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == this.pageFadeOutAnimation) {
            setScreenLocked(false);
            if (this.loadPending) {
                requestUrl(this.pendingPageUrl, false);
            }
        } else if (animation == this.pageFadeInAnimation) {
            handleEvent("goNext");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public final void reloadPage() {
        // Nothing in this class assigns currentUrl; subclasses such as SocialWebViewController2
        // do. While it is null, this method does nothing.
        if (this.currentUrl != null) {
            navigateTo(this.currentUrl);
        }
    }

    public final void resetWebView() {
        this.socialWebView.clearWebCache();
    }

    /**
     * Called before every load and when the view disappears, so sounds queued or scheduled for the
     * previous page never play over the next one.
     */
    public final void clearEvents() {
        this.eventQueue.clear();
        this.soundScheduler.interruptAll();
    }

    /**
     * Expects the decoded "events" value to be a JSON object with an "events" array, and reads at
     * most its first 32 entries. Example: {"events":[{"cmd":"SE","act":1,"id":3,"delay":200}]}
     * queues one SE entry, and an array of 40 entries is cut to 32. An entry missing cmd, act or
     * id is skipped. A missing "events" key, bad JSON, or an entry that is not an object throws
     * JSONException to the caller.
     */
    public final void parseEvents(String url) throws MalformedURLException, JSONException {
        this.eventQueue.clear();
        URL eventsParam = new URL(url);
        String query = eventsParam.getQuery();
        String events = null;
        if (query != null) {
            QueryParams queryParams = QueryParams.parse(query);
            events = (String) queryParams.getParam("events");
            if (events != null) {
                try {
                    String decodeStr = URLDecoder.decode(events, "UTF-8");
                    events = decodeStr;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        if (events != null) {
            JSONObject jsonObject = new JSONObject(events);
            JSONArray eventsArray = jsonObject.getJSONArray("events");
            // This cap keeps a long array from growing the queue or the loop without limit.
            int actualLength = Math.min(eventsArray.length(), 32);
            for (int i = 0; i < actualLength; i++) {
                JSONObject event = eventsArray.getJSONObject(i);
                try {
                    String cmd = event.getString("cmd");
                    if (cmd.equals("BGM")) {
                        this.eventQueue.add(event);
                    } else {
                        if (cmd.equals("SE")) {
                            this.eventQueue.add(event);
                        } else {
                            // VIEW events add or remove the extra web views that receive page loads
                            if (cmd.equals("VIEW")) {
                                // With act 0, this slot's view is detached and the slot emptied;
                                // if it received the page loads, the page's own view receives them
                                // again. With act 1, the
                                // view is created on first use and re-added, so it becomes the
                                // container's last child. Other act or id values are ignored.
                                int act = event.getInt("act");
                                int id = event.getInt("id");
                                if (id == 0) {
                                    if (act == 0) {
                                        WebView webView = this.firstWebView;
                                        if (this.currentWebView == webView) {
                                            this.currentWebView = this.socialWebView.getWebView();
                                        }
                                        if (webView != null) {
                                            webContainer.removeView(webView);
                                            this.firstWebView = null;
                                        }
                                    } else if (act == 1) {
                                        if (firstWebView == null) {
                                            // New slot views get their own SocialWebViewClient
                                            // bound to this controller. Only the page's view was
                                            // given the "g3s" interface in loadView.
                                            WebView newWebView = SocialWebView.createWebView(this.socialWebView.getContext());
                                            newWebView.setWebViewClient(new SocialWebViewClient(this));
                                            this.firstWebView = newWebView;
                                        }
                                        // The switch happens even when the view already existed,
                                        // so later loads go into this slot until it is detached.
                                        this.currentWebView = firstWebView;
                                        webContainer.removeView(firstWebView);
                                        webContainer.addChildView(firstWebView);
                                    }
                                } else if (id == 1) {
                                    if (act == 0) {
                                        WebView webView = this.secondWebView;
                                        if (this.currentWebView == webView) {
                                            this.currentWebView = this.socialWebView.getWebView();
                                        }
                                        if (webView != null) {
                                            webContainer.removeView(webView);
                                            this.secondWebView = null;
                                        }
                                    } else if (act == 1) {
                                        if (secondWebView == null) {
                                            WebView newWebView = SocialWebView.createWebView(this.socialWebView.getContext());
                                            newWebView.setWebViewClient(new SocialWebViewClient(this));
                                            this.secondWebView = newWebView;
                                        }
                                        this.currentWebView = secondWebView;
                                        webContainer.removeView(secondWebView);
                                        webContainer.addChildView(secondWebView);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Schedules each queued entry on soundScheduler after its "delay"; act 0 gives a stop task,
     * act 1 a play task for that id, and other acts are skipped. "id" is read even for stop
     * entries, so an entry without it throws here. Entries already scheduled then stay scheduled,
     * and the queue is not cleared.
     */
    public final void playEvents() throws JSONException {
        int totalEvents = this.eventQueue.size();
        for (int i = 0; i < totalEvents; i++) {
            JSONObject event = (JSONObject) this.eventQueue.get(i);
            String cmd = event.getString("cmd");
            if (cmd.equals("BGM")) {
                int act = event.getInt("act");
                int id = event.getInt("id");
                int delay = event.getInt("delay");
                if (act == 0) {
                    this.soundScheduler.schedule(new SocialWebStopBgmTask(this), delay);
                } else if (act == 1) {
                    this.soundScheduler.schedule(new SocialWebPlayBgmTask(this, id), delay);
                }
            } else if (cmd.equals("SE")) {
                int act = event.getInt("act");
                int id = event.getInt("id");
                int delay = event.getInt("delay");
                if (act == 0) {
                    this.soundScheduler.schedule(new SocialWebStopSeTask(this), delay);
                } else if (act == 1) {
                    this.soundScheduler.schedule(new SocialWebPlaySeTask(this, id), delay);
                }
            }
        }
        // Clearing the queue means a second call with no new parseEvents schedules nothing.
        this.eventQueue.clear();
    }

}
