/*
 * Shows a news or notice detail page with the title from the "Title" extra. The view count is
 * shown only when "ClickCount" is non-empty. The "URL" extra is loaded as a web page when it is an
 * http or https address, and otherwise rendered as HTML text.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;

/**
 * 资讯/公告详情: URL 为网址时打开网页, 否则按 HTML 正文显示; 标题为 Title, 有 ClickCount 时显示浏览次数
 */
public class InfoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Title"));
        findViewById(R.id.ralBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing or empty ClickCount leaves the count view in its layout default visibility.
        String clickCount = getIntent().getStringExtra("ClickCount");
        if (!TextUtils.isEmpty(clickCount)) {
            TextView clickCountTv = (TextView) findViewById(R.id.infoClickCountTv);
            clickCountTv.setText("浏览 " + clickCount);
            clickCountTv.setVisibility(View.VISIBLE);
        }
        WebView webView = (WebView) findViewById(R.id.infoWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            webView.loadUrl(url);
        } else {
            // Uses a null base URL. A null URL extra becomes an empty string, so the page is blank
            // rather than failing.
            webView.loadDataWithBaseURL(null, url == null ? "" : url, "text/html", "utf-8", null);
        }
    }
}
