/*
 * Builds OAuth 1.0 HMAC-SHA1 request parameters. setCredentials must be called before sign. sign
 * URL-encodes the caller's post parameters into the shared params map and adds the oauth_ fields:
 * consumer key, a six-character nonce, signature method, a timestamp in seconds, token and
 * version. It then builds the signature base string from the method, URL and sorted parameters,
 * and signs it with CryptoUtil.hmacSha1 under the consumer and token secrets. toQueryString joins
 * that same map, signature included, as key=value pairs.
 */
package com.ralnevan.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class OAuthSigner {
    /**
     * TreeMap keeps keys sorted, which fixes the parameter order in both the base string and the
     * query string. Entries persist across sign calls, and a repeated key is overwritten.
     */
    private TreeMap params = new TreeMap();
    private OAuthCredentials credentials;

    private static String buildBaseString(final String method, final String url, final TreeMap params) {
        String query = "";
        // Keys and values are joined as stored, so they must already be URL-encoded, as sign does
        // before calling this.
        final Iterator iter = params.keySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            if (i != 0) {
                query += "&";
            }
            String key = (String) iter.next();
            query += key + "=" + (String) params.get(key);
            i++;
        }

        String base = "";

        try {
            base = URLEncoder.encode(method, "UTF-8") + "&";
            base += URLEncoder.encode(url, "UTF-8") + "&";
            base += URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return base;
    }

    public final String toQueryString() {
        String query = "";
        final Iterator iter = params.keySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            if (i != 0) {
                query += "&";
            }
            String key = (String) iter.next();
            query += key + "=" + (String) params.get(key);
            i++;
        }

        return query;
    }

    /**
     * Set OAuth paramaters.
     *
     * @param credentials OAuthCredentials instance.
     */
    public final void setCredentials(final OAuthCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Set signature with input parmaters.
     *
     * @param httpMethod HTTP method.
     * @param url URL string.
     * @param postParams Map for post parameters.
     */
    public final void sign(final String httpMethod, final String url, final TreeMap postParams) {
        try {
            final Iterator iter = postParams.keySet().iterator();
            while (iter.hasNext()) {
                final String key = (String) iter.next();
                final String value = (String) postParams.get(key);
                params.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
            }
            // credentials must already be set, or this call throws a NullPointerException.
            params.put("oauth_consumer_key", URLEncoder.encode(credentials.getConsumerKey(), "UTF-8"));
            // set default oAuth nonce
            {
                String nonce = "";
                final String letras = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

                final StringBuffer buffer = new StringBuffer(6);
                final Random random = new Random();

                for (int i = 0; i < 6; i++) {
                    // nextInt() % 62 lies in -61..61, and Math.abs maps it to a valid index from 0
                    // to 61.
                    buffer.append(letras.charAt(Math.abs(random.nextInt() % letras.length())));
                }

                nonce = new String(buffer);
                params.put("oauth_nonce", URLEncoder.encode(nonce, "UTF-8"));
            } { // set default oAuth signature method
                params.put("oauth_signature_method", URLEncoder.encode("HMAC-SHA1", "UTF-8"));
            } { // set default oAuth timestamp

                final Date date = new Date();
                final long systemTimeMillis = date.getTime();
                // The conversion truncates, so 1500 ms becomes 1 second.
                final long systemTimeSecond = TimeUnit.SECONDS.convert(systemTimeMillis, TimeUnit.MILLISECONDS);
                final String timeStamp = Long.toString(systemTimeSecond);
                params.put("oauth_timestamp", URLEncoder.encode(timeStamp, "UTF-8"));
            }

            // set default oAuth token
            {
                params.put("oauth_token", URLEncoder.encode(credentials.getToken(), "UTF-8"));
            } { // set default oAuth version
                params.put("oauth_version", URLEncoder.encode("1.0", "UTF-8"));
            }
            // On a fresh signer, params holds the post and oauth_ entries but no oauth_signature
            // yet, because that entry is added only after signing.
            String baseString = buildBaseString(httpMethod, url, params);
            // The consumer secret and token secret joined by "&"; with an empty token secret the
            // key is the consumer secret followed by "&".
            String key = credentials.getConsumerSecret() + "&" + credentials.getTokenSecret();

            final String token_secret = CryptoUtil.hmacSha1(key, baseString);
            // The Base64 signature is URL-encoded so characters such as "+", "/" and "=" survive
            // in toQueryString.
            params.put("oauth_signature", URLEncoder.encode(token_secret, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
