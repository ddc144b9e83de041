/*
 * Central place for the game server's request URLs, the platform credentials and the request
 * defaults. A caller picks a URL by one of the URL_ kinds or by 10, and getUrl fills the single %s
 * of the matching format with getHost(). The resolve methods turn an empty setting into a default
 * value, and randomValue gives a new number on every call.
 */
package jp.co.obnonix.app.g3s;

import java.util.Random;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The game server's addresses (on app.example) and the request defaults; the platform's consumer
 * key and secret come from the settings "g3s.consumer_key" and "g3s.consumer_secret".
 */
final class RequestConfig {

    /** ソーシャルWebのトップページ */
    static final int URL_TOP = 1;
    /** OAuth: リクエストトークン */
    static final int URL_OAUTH_REQUEST = 2;
    /** OAuth: セッションID (the verifier is appended with "&") */
    static final int URL_OAUTH_ACCESS = 3;
    /** リソースの一覧 (manifest) */
    static final int URL_MANIFEST = 4;
    /** バトルの結果 */
    static final int URL_RESULT = 5;

    /** The game's application on the platform */
    static final String APP_ID = "12007078";

    /**
     * One generator shared by every randomValue call; java.util.Random is thread-safe, so calls
     * from several threads still each get a value.
     */
    private static final Random random = new Random();

    static String getHost() {
        return "app.example";
    }

    /**
     * A format with one %s for the host.
     */
    static String getUrlFormat(int kind) {
        switch (kind) {
        case URL_TOP:
            return "http://%s/g3s/top?app_id=" + APP_ID;
        case URL_OAUTH_REQUEST:
            return "http://%s/g3s/oauth/request_token?app_id=" + APP_ID;
        case URL_OAUTH_ACCESS:
            return "http://%s/g3s/oauth/access_token?app_id=" + APP_ID;
        case URL_MANIFEST:
            return "http://%s/g3s/manifest?app_id=" + APP_ID;
        case URL_RESULT:
            return "http://%s/g3s/battle/result?app_id=" + APP_ID;
        case 10:
            // リソースの置き場所 (DownloadViewController asks for it by this number)
            return "http://%s/g3s/res";
        default:
            // Any kind other than 1 to 5 or 10 fails here, so no caller gets a half-built address.
            throw new IllegalArgumentException("no url " + kind);
        }
    }

    static String getUrl(int kind) {
        // For example, getUrl(URL_MANIFEST) puts the host into the manifest pattern, which already
        // ends with the app_id query; an unknown kind throws before any formatting.
        return String.format(getUrlFormat(kind), getHost());
    }

    /** The consumer key and secret that the platform issued to the game, from the settings. */
    static String getConsumerKey() {
        // Read from the JVM system properties on each call, so a property set later is still seen;
        // an unset property gives an empty string, not null.
        return System.getProperty("g3s.consumer_key", "");
    }

    static String getConsumerSecret() {
        return System.getProperty("g3s.consumer_secret", "");
    }

    static String getUserAgent(Context context) {
        // Takes the platform WebView's default agent and appends " G3S/" plus the package name; it
        // is rebuilt on every call and never cached.
        return WebSettings.getDefaultUserAgent(context) + " G3S/" + context.getPackageName();
    }

    /** ページのリクエストの元 */
    static HttpRequest createDefaultBuilder() {
        return new HttpRequest();
    }

    /** The user agent that a setting names, the app's own when it names none. */
    static String resolveUserAgent(Context context, String setting) {
        // setting must not be null; an empty string selects getUserAgent, and any other text is
        // returned unchanged.
        return setting.length() == 0 ? getUserAgent(context) : setting;
    }

    /** The method that a setting names, GET when it names none. */
    static String resolveMethod(String setting) {
        // For example, "" gives "GET" and "POST" stays "POST"; the text is neither checked nor
        // upper-cased.
        return setting.length() == 0 ? "GET" : setting;
    }

    /** キャッシュ避けの値 */
    static String randomValue() {
        // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, so the string is never negative and
        // has at most ten digits.
        return Integer.toString(random.nextInt(Integer.MAX_VALUE));
    }
}
