/*
 * Builds a request from a base URL plus mutable parameter and header maps. parse splits a URL's
 * query string into params, and the copy constructor duplicates another request's maps. build
 * encodes params into the URL's query and passes the result to setHost, with the method going to
 * setPath. For POST only, build encodes the headers map as the body. The query builder is shared
 * between those two encodings and cleared before each.
 */
package jp.co.obnonix.app.g3s;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.obnonix.lib.query.QueryStringBuilder;
import jp.co.obnonix.lib.support.MutableConnectionInfo;
import jp.co.obnonix.lib.support.QueryParams;

/**
 * Collects the URL, parameters, headers, method and user agent, and turns them into an
 * HTTP request.
 */
public final class HttpRequest {
    /**
     * Sent only as the POST body in build.
     */
    private Map headers = null;
    private String method= "GET";
    private String userAgent = "";
    private Map params = null;
    private String url = "";
    private QueryStringBuilder queryBuilder;

    public HttpRequest() {
        this.params = new HashMap();
        this.headers = new HashMap();
        this.queryBuilder = new QueryStringBuilder((byte) 0);
    }

    /**
     * Copies the entries into fresh maps, so later adds on either request do not affect the other;
     * the query builder is not shared.
     */
    public HttpRequest(HttpRequest request) {
        this.params = new HashMap();
        this.headers = new HashMap();
        this.queryBuilder = new QueryStringBuilder((byte) 0);
        this.url = request.url;
        if (request.params != null) {
            this.params.putAll(request.params);
        }
        this.userAgent = request.userAgent;
        this.method = request.method;
        if (request.headers != null) {
            this.headers.putAll(request.headers);
        }
    }

    public static HttpRequest parse(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        if (query != null) {
            url = url.replace(query, "");
        }
        HttpRequest request = new HttpRequest();
        request.url = url;
        if (query != null) {
            Map qm = QueryParams.parse(query).getParams();
            request.params.putAll(qm);
        }
        return request;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void addParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Later keys overwrite earlier ones; a key or value that is not a String throws
     * ClassCastException.
     */
    public final void addParams(Map map) {
        if (map != null) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                this.params.put(key, value);
            }
        }
    }

    /**
     * Returns the live map, so changes through it reach the next build.
     */
    public final Map getParams() {
        return this.params;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void addHeaders(Map map) {
        if (map != null) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                this.headers.put(key, value);
            }
        }
    }

    /**
     * Each call puts a fresh "rnd" value into params, replacing the previous one. A "?" goes
     * between the URL and the query unless the URL has one.
     */
    public final jp.co.obnonix.lib.support.HttpRequest build() {
        // Overwrites any earlier "rnd", so repeated builds differ only in it.
        this.params.put("rnd", RequestConfig.randomValue());
        this.queryBuilder.clear();
        this.queryBuilder.append(this.params);
        String query = this.queryBuilder.toString();
        String newUrl = this.url;
        if ((query != null) && (query.length() > 0)) {
            newUrl = newUrl + (newUrl.indexOf('?') < 0 ? "?" : "") + query;
        }
        MutableConnectionInfo request = new MutableConnectionInfo();
        request.setHost(newUrl);
        request.setPath(this.method);
        request.putHeader("User-Agent", this.userAgent);
        // The comparison is case-sensitive, so "post" gets no body.
        if (this.method.equals("POST")) {
            this.queryBuilder.clear();
            this.queryBuilder.append(this.headers);
            request.setBody(this.queryBuilder.toString().getBytes());
        }
        return request;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
