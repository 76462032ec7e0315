/*
 * Shows a web page inside the app. onCreate inflates the layout, binds and configures the WebView,
 * then loads a page chosen by an intent extra. The back key steps back through the WebView history
 * before it closes the screen.
 */
package com.alsavel.flashlight.module.h5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.bootstrap.AppConfig;
import com.alsavel.flashlight.common.mvp.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();

        // This must run before loadPage, which uses the webView field that this call assigns.
        initWebView();

        final String page = getIntent().getStringExtra("intent_key_for_web_view");
        loadPage(page);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view_container);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextZoom(webSettings.getTextZoom());
    }

    private void loadPage(String page) {
        String url = AppConfig.getWebsiteUrl();
        // Only the extra value "privacy" adds a path; null or any other value loads the base site
        // URL unchanged.
        if ("privacy".equals(page)) {
            url += "privacy.html";
        }
        webView.loadUrl(url);
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> {
            finish();
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
