/*
 * Paged list of notices fetched with ApiService.getCydbs and shown through CydbItemAdapter.
 * Tapping a row, or its "more" view, opens CydbDetailActivity with the notice id. Paging runs on
 * the shared page field: onCreate loads page 1, and each load-more request from the adapter
 * increments page before fetching. New rows are appended, and loading ends once a page comes back
 * empty.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.CydbItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class CydbActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    CydbItemAdapter cydbItemAdapter;
    /**
     * Last requested page, starting at 1. Only the load-more listener advances it, and nothing
     * resets it.
     */
    int page = 1;
    String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.sydb);
        setAvatar_src(R.drawable.cydb_quan_logo);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);//更加流畅
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        cydbItemAdapter = new CydbItemAdapter(this);
        recyclerView.setAdapter(cydbItemAdapter);

        cydbItemAdapter.setEnableLoadMore(true);
        // Fires when the list is scrolled near its end. page is incremented first, so the first
        // such call asks for page 2, and false makes the rows append.
        cydbItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                initData(page, cid, false);
            }
        }, recyclerView);
        cydbItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CydbActivity.this, CydbDetailActivity.class);
                intent.putExtra("id", ((Notice.DataBean) adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
        cydbItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the "more" child view is handled, and it opens the same detail screen as a
                // row tap.
                switch (view.getId()) {
                    case R.id.more:
                        Intent intent = new Intent(CydbActivity.this, CydbDetailActivity.class);
                        intent.putExtra("id", ((Notice.DataBean) adapter.getData().get(position)).getId());
                        startActivity(intent);
                        break;
                }
            }
        });

        // The first load also passes false, so page 1 goes through the append branch into the
        // empty adapter.
        initData(page, cid, false);
    }


    /**
     * @param isRefresh 是否刷新
     */
    public void initData(int page, String cid, final boolean isRefresh) {
        // The request carries only the page number; the reply is parsed with Gson as a Notice,
        // whose data list holds the rows.
        ApiService.getCydbs(page, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                Notice notice = new Gson().fromJson(json, Notice.class);
                // The refresh path replaces the whole list instead of adding to it.
                if (isRefresh) {
                    cydbItemAdapter.replaceData(notice.getData());
                    if (notice.getData().size() < 20) {
                        cydbItemAdapter.loadMoreEnd(true);//如果返回的数据不满20，就说明没有数据了，则提示加载完成, 防止不满20还要继续再次获取
                        Toast.makeText(CydbActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On the append path, an empty page shows the toast and calls
                    // loadMoreEnd(true), which hides the load-more footer. The rows are then
                    // added, and loadMoreComplete resets the footer so the next scroll can request
                    // another page.
                    if (notice.getData().isEmpty()) {
                        Toast.makeText(CydbActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                        cydbItemAdapter.loadMoreEnd(true);
                    }
                    cydbItemAdapter.addData(notice.getData());
                    cydbItemAdapter.loadMoreComplete();
                }
            }
        });
    }
}
