/*
 * Builds an HTTP POST whose body is an XML template from the app's resources with its placeholders
 * filled in. Headers and params gather first; build() then adds the headers and asks fillTemplate
 * for the body. fillTemplate walks the template's parser events and writes them back as text,
 * passing each element's text through fill.
 */
package com.mitavik.core.service;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An XML-RPC call posted to the branch service. Its body is an XML template from res/xml in which
 * every text of the form "{name}" is replaced by the value of the param of that name.
 */
public class RpcRequest {
    private final Context context;
    private final String url;
    private final int templateId;
    private final Map<String, String> params;
    /**
     * Insertion-ordered, so the headers are added to the post in the order addHeader received
     * them.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public RpcRequest(Context context, String url, int templateId, Map<String, String> params) {
        this.context = context;
        this.url = url;
        this.templateId = templateId;
        this.params = new HashMap<String, String>(params);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public HttpUriRequest build() throws IOException, XmlPullParserException {
        HttpPost post = new HttpPost(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            post.addHeader(header.getKey(), header.getValue());
        }
        post.setEntity(new StringEntity(fillTemplate(), "UTF-8"));
        return post;
    }

    private String fillTemplate() throws IOException, XmlPullParserException {
        // The parser yields events rather than text, so the declaration is written by hand ahead
        // of the rebuilt elements.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        XmlResourceParser parser = context.getResources().getXml(templateId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Only the tag name is copied, so any attributes in the template are left out
                    // of the body.
                    xml.append('<').append(parser.getName()).append('>');
                } else if (event == XmlPullParser.END_TAG) {
                    xml.append("</").append(parser.getName()).append('>');
                } else if (event == XmlPullParser.TEXT) {
                    // Text is trimmed, which drops whitespace between tags. Filled values are
                    // escaped, so a param "A&B" is sent as "A&amp;B".
                    xml.append(TextUtils.htmlEncode(fill(parser.getText().trim())));
                }
            }
        } finally {
            // In finally, so the resource parser is released even when reading the template fails.
            parser.close();
        }
        return xml.toString();
    }

    private String fill(String text) {
        // Only text that is wholly a placeholder is replaced: "{id}" becomes the value of param
        // "id", "ref {id}" stays as written, and a name with no param leaves the element empty.
        if (text.startsWith("{") && text.endsWith("}")) {
            String value = params.get(text.substring(1, text.length() - 1));
            return value == null ? "" : value;
        }
        return text;
    }
}
