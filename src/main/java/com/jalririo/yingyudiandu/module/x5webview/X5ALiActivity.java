/*
 * Opens a single web page in a Tencent X5 WebView that is built in code and placed into
 * frameLayoutWebView. The toolbar shows the "title" extra, and the page address comes from the
 * "URL" extra.
 */
package com.jalririo.yingyudiandu.module.x5webview;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** A purchased web book: the page at "URL" in an X5 WebView, under "title" ("owns_id", "bid" name the book). */
public class X5ALiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_ali);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText(getIntent().getStringExtra("title"));

        // Created here rather than in the layout, so the WebView lives only as long as this
        // activity instance.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.frameLayoutWebView)).addView(webView);
        // Loaded once, after the view is attached. Nothing here saves page state, so re-creation
        // loads the URL from the start.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
