/*
 * Holds the URL, method and parameters for one BaseApiRequest; RequestBuilder collects them and
 * creates its HashMap only on the first addParam, so params stays null when none are added.
 */
package com.ss.union.gamecommon.network;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> params;

    public HttpRequest(String url, String method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }


    public static class RequestBuilder {
        private String url;
        private String method;
        private Map<String, String> params;

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            if (null == params) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public HttpRequest build() {
            // Always sets "post", so requests built here take the doPost branch; a repeated key
            // keeps only its last value.
            method = "post";
            return new HttpRequest(url, method, params);
        }

    }
}
