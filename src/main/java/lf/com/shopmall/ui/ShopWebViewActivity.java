/*
 * Opens the page named by the "url" extra in a WebView with JavaScript and DOM storage on, and
 * shows the "title" extra as the screen title. Back walks the page history before it leaves.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;

/**
 * A mall's page: the "url" extra in a WebView, the "title" extra in the bar.
 */
public class ShopWebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.shop_webview);
        setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
