/*
 * Shows one notice passed in as a serialized Notice.DataBean under the "extra_json" extra, copying
 * its title, add time and content into three text views.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

public class MessageDetailActivity extends BaseActivity {

    Notice.DataBean dataBean;
    @BindView(R.id.titles) TextView titles;
    @BindView(R.id.addtime) TextView time;
    @BindView(R.id.content) TextView content;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.message_detail);

        dataBean = (Notice.DataBean) getIntent().getSerializableExtra("extra_json");

        bindView(dataBean);
    }

    private void bindView(Notice.DataBean dataBean) {
        titles.setText(dataBean.getTitle());
        // The add time is shown as the raw string, with no date formatting.
        time.setText(dataBean.getAddtime());
        content.setText(dataBean.getContent());
    }
}
