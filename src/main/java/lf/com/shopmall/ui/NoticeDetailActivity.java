package lf.com.shopmall.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;

/**
 * One system notice: the "title" and "content" extras NoticeActivity passes. The content may carry
 * simple HTML, so it goes through Html.fromHtml.
 */
public class NoticeDetailActivity extends BaseActivity {

    @BindView(R.id.titles)
    TextView titles;
    @BindView(R.id.content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.notice_detail);
        titles.setText(getIntent().getStringExtra("title"));
        String html = getIntent().getStringExtra("content");
        content.setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
    }
}
