/*
 * Shows one web page in a WebView: onCreate loads whatever getDetailUrl returns, which subclasses
 * override to build their own URL, and the back button finishes the activity.
 */
package com.rentador.mobile.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentador.mobile.app.R;

/**
 * 网页详情：显示extra "goods_url_code"的页面
 */
public class GoodsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);

        WebView webView = (WebView) findViewById(R.id.goods_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getDetailUrl());

        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hook called from onCreate after setContentView; returns null when the extra is absent.
     */
    protected String getDetailUrl() {
        return getIntent().getStringExtra("goods_url_code");
    }
}
