/*
 * Lists notices in a RecyclerView that loads page by page. onCreate sets up the list and loads
 * page 1 as a refresh. Each load-more request advances page and appends the results, and tapping
 * an item opens NoticeDetailActivity with that notice's title and content.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.NoticeItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class NoticeActivity extends BaseActivity {
    NoticeItemAdapter noticeItemAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Next page to fetch. It starts at 1 and is raised by the load-more listener before each
     * request.
     */
    int page = 1;
    /**
     * Passed unchanged with every request, and stays empty in this code.
     */
    String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.notice_list);
        setTitle("系统消息");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        noticeItemAdapter = new NoticeItemAdapter(this);
        recyclerView.setAdapter(noticeItemAdapter);
        noticeItemAdapter.setEnableLoadMore(true);
        noticeItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page = page + 1;
                initData(page, cid, false);
            }
        }, recyclerView);
        noticeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // Reads the clicked DataBean from the adapter's data list by position.
                intent.putExtra("content", ((Notice.DataBean) adapter.getData().get(position)).getContent());
                intent.putExtra("title", ((Notice.DataBean) adapter.getData().get(position)).getTitle());
                startActivity(intent);
            }
        });

        initData(page, cid, true);

    }

    /**
     * The page argument shadows the field and only selects what to fetch. A refresh replaces the
     * list and ends paging when fewer than 20 items came back, so a first page of 12 ends paging
     * at once. A load-more that returns no items ends paging and shows a toast. Otherwise its
     * items are appended and that load is marked done.
     */
    public void initData(int page, String cid, final boolean isRefresh) {
        ApiService.getNotices(page, cid, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                Notice notice = new Gson().fromJson(json, Notice.class);
                if (isRefresh) {
                    noticeItemAdapter.replaceData(notice.getData());
                    if (notice.getData().size() < 20) {
                        noticeItemAdapter.loadMoreEnd(true);
                    }
                } else {
                    if (notice.getData().isEmpty()) {
                        noticeItemAdapter.loadMoreEnd(true);
                        Toast.makeText(NoticeActivity.this, "已全部加载!", Toast.LENGTH_SHORT).show();
                    }
                    // Runs even after the empty-page branch, where adding an empty list changes
                    // nothing.
                    noticeItemAdapter.addData(notice.getData());
                    noticeItemAdapter.loadMoreComplete();
                }


            }
        });
    }
}
