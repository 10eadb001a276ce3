/*
 * Builds a URL by appending UTF-8 form-encoded name=value pairs.
 */
package com.ss.union.gamecommon.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends encoded query parameters to a URL.
 */
public class UrlBuilder {
    private final StringBuilder url;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url == null ? "" : url);
    }

    public UrlBuilder addParam(String name, String value) {
        // Any '?' already present counts, so new UrlBuilder("a?x=1").addParam("y","2") gives
        // "a?x=1&y=2".
        url.append(url.indexOf("?") < 0 ? '?' : '&');
        url.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    private static String encode(String s) {
        try {
            // A null name or value is encoded as empty, and a space becomes '+'.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
