/*
 * Binds notices with the title, the content and a yyyy-MM-dd date made from addtime.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

public class NoticeItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    public NoticeItemAdapter(Context context) {
        super(R.layout.notice_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        // addtime is read as a count of seconds: appending "000" multiplies it by 1000, so
        // "1500000000" becomes 1500000000000 ms for format. A non-numeric addtime makes
        // Long.parseLong throw.
        helper.setText(R.id.title,item.getTitle())
                .setText(R.id.contont,item.getContent())
                .setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")));
    }
}
