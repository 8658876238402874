/*
 * Shows the page at the "URL" extra in a WebView with JavaScript enabled. The title comes from the
 * "Title" extra, and the back button finishes the screen.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;

/**
 * 网页: 打开传入的 URL, 标题为 Title
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Title"));
        findViewById(R.id.ralBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL is passed unchanged, with no scheme check.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
