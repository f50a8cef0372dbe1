/*
 * Base for screens that show a single web page. Subclasses supply getUrl; onCreate inflates the
 * browser layout, configures the WebView and loads that URL once. A WebViewClient shows the
 * progress view while a page loads and hides it when loading finishes.
 */
package com.mitavik.core.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitavik.core.MitavikActivity;
import com.mitavik.es.R;

public abstract class MitavikBrowserActivity extends MitavikActivity {
    /**
     * Toggles the outer progressView, so initWebView must have found that view before the first
     * page starts loading.
     */
    private class ProgressWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private View progressView;
    private WebView webView;

    private void initWebView() {
        progressView = findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.browser);
        webView.setWebViewClient(new ProgressWebViewClient());
        // JavaScript, wide viewport, overview mode and zoom let full-width pages fit the screen
        // and be zoomed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        initWebView();

        // The URL is loaded only here. updateView is empty, so the page is never reloaded from it.
        webView.loadUrl(getUrl());
    }

    public abstract String getUrl();

    @Override
    protected void updateView() {

    }

}
