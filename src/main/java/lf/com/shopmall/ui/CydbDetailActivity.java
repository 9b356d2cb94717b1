/*
 * Shows one article chosen by the "id" extra. onCreate configures the WebView and gives it
 * mClient, then initData requests the detail and parses the JSON into Detail with Gson. bindData
 * then fills the text views and loads the rewritten HTML body. Links tapped inside the page never
 * navigate the WebView, because mClient turns each one into a search screen. ButterKnife wires the
 * back and refresh buttons, so bind has to run before any view field is used.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Detail;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class CydbDetailActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.hits)
    TextView hits;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.webView)
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cydb_detail_webview);
        ButterKnife.bind(this);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBlockNetworkImage(false);

        // mClient is a field initializer, so it already exists when onCreate runs. Setting it
        // before any content loads means every link tap goes through its override.
        webView.setWebViewClient(mClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

        // A missing "id" extra makes getStringExtra return null, which is passed straight to the
        // request.
        initData(getIntent().getStringExtra("id"));
    }

    public void initData(String id) {

        // Only onSuccessResult is overridden; other outcomes are left to DefaultCallBack, which
        // also receives this activity.
        ApiService.getCydbsDetail(id, new DefaultCallBack(CydbDetailActivity.this) {
            @Override public void onSuccessResult(String json) throws Exception {
                Detail detail = new Gson().fromJson(json, Detail.class);
                bindData(detail);
            }
        });
    }

    private void bindData(Detail detail) {
        title.setText(detail.getData().getTitle());
        desc.setText(detail.getData().getDesc());
        from.setText(detail.getData().getFrom());
        hits.setText("(" + detail.getData().getHits() + ")");
        // The body is wrapped in center tags. Every img tag gets width='100%' so images fit the
        // wide viewport set in onCreate, and every anchor gets an inline pink, undecorated style.
        // These are plain text matches, so a tag written as "<IMG" or without the trailing space
        // is left unchanged.
        String newhtml = "<center>" + detail.getData()
            .getContent()
            .replace("<img ", "<img width='100%' ")
            .replace("<a ", "<a style='color: #f8285c;text-decoration: none;'") + "</center>";
        // The HTML is handed over as a UTF-8 string rather than fetched by URL.
        webView.loadDataWithBaseURL(null, newhtml, "text/html", "utf-8", null);
        // Only month and day are shown, in the device's default time zone; the year is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        // addtime is in seconds; append "000" to get milliseconds
        time.setText(simpleDateFormat.format(
            Long.parseLong(detail.getData().getAddtime() + "000")));
        }

    private WebViewClient mClient = new WebViewClient() {
        // Every navigation is intercepted, and the text after the first "&q=" is decoded and
        // searched. Without "&q=", the whole link is searched.
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, "abc&q=red%20shoes" yields "red%20shoes", which decodes to "red shoes".
            // Any parameters after q stay attached, so "abc&q=red&page=2" searches "red&page=2".
            String substring = url.contains("&q=") ? url.substring(url.indexOf("&q=") + 3, url.length()) : url;

            try {
                String decode = URLDecoder.decode(substring, "utf-8");
                Intent intent = new Intent(CydbDetailActivity.this, SearchTaobaoActivity.class);
                intent.putExtra("content", decode);
                startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Returning true tells the WebView this client handled the URL, so the page itself
            // never navigates away.
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    /**
     * Refresh reloads only the WebView. The text views keep their values because initData is not
     * called again.
     */
    @OnClick({ R.id.back, R.id.refresh }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.refresh:
                webView.reload();
        }
    }
}
