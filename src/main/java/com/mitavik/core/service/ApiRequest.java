/*
 * Builds a GET request from a URL and named parameters. The parameters are kept in a copy of the
 * given map, and build() appends them to the URL after a "?", URL-encoded as UTF-8.
 */
package com.mitavik.core.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request to the app vendor's API: the params travel URL-encoded in the query string.
 */
public class ApiRequest {
    public enum HttpMethod {
        GET
    }

    private final String url;
    private final Map<String, String> params;

    public ApiRequest(String url, HttpMethod method, Map<String, String> params) {
        this.url = url;
        // A copy, so addParam never changes the caller's map; a null map throws here.
        this.params = new HashMap<String, String>(params);
    }

    public void addParam(String name, String value) {
        // A name given again replaces the earlier value.
        params.put(name, value);
    }

    public HttpUriRequest build() {
        List<NameValuePair> query = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        // HashMap order decides the order of the pairs, and a space is sent as "+", e.g. {q: "a
        // b"} gives url?q=a+b; with no params the URL ends in "?".
        return new HttpGet(url + "?" + URLEncodedUtils.format(query, "UTF-8"));
    }
}
