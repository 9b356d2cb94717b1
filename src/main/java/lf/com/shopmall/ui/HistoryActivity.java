/*
 * Lists the user's history items in a two-column grid. onCreate builds the layout manager and
 * HistoryItemAdapter, attaches item and child click listeners, then initData fetches the list and
 * replaces the adapter's data. A tap on an item and a tap on its submit child both open
 * DetailActivity, passing the item's iid as "numiid" and a "type" chosen from its BInt1 code. When
 * the server returns an empty list, the empty-state image is shown instead of the grid.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.HistoryItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.data_null) ImageView dataNullView;

    HistoryItemAdapter historyItemAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bound view fields are used right after this call, so the code relies on setView
        // making them available.
        setView(R.layout.history_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(gridLayoutManager);

        historyItemAdapter = new HistoryItemAdapter(HistoryActivity.this);

        recyclerView.setAdapter(historyItemAdapter);
        // Load-more paging is switched off; initData fetches a single list and never asks for a
        // next page.
        historyItemAdapter.setEnableLoadMore(false);
        historyItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.submit:
                        // position indexes the adapter's current data, which is the list passed to
                        // replaceData in initData.
                        Notice.DataBean dataBean = (Notice.DataBean) adapter.getData().get(position);
                        Intent intent = new Intent(HistoryActivity.this, DetailActivity.class);
                        intent.putExtra("numiid", dataBean.getIid());
                        // BInt1 "4" sends type "ticket" and "3" sends "high"; any other value
                        // sends no type extra. getBInt1() has to be non-null, since equals is
                        // called on it.
                        if (dataBean.getBInt1().equals("4")) {
                            intent.putExtra("type", "ticket");
                        }
                        if (dataBean.getBInt1().equals("3")) {
                            intent.putExtra("type", "high");
                        }
                        startActivity(intent);
                        break;
                }
            }
        });
        historyItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This repeats the submit-child routing above, so a change to the type codes has
                // to be made in both places.
                Notice.DataBean dataBean = (Notice.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(HistoryActivity.this, DetailActivity.class);
                intent.putExtra("numiid", dataBean.getIid());

                if (dataBean.getBInt1().equals("4")) {
                    intent.putExtra("type", "ticket");
                }
                if (dataBean.getBInt1().equals("3")) {
                    intent.putExtra("type", "high");
                }
                startActivity(intent);
            }
        });
        initData();
    }

    public void initData() {

        ApiService.getHistorys(new DefaultCallBack(HistoryActivity.this) {
            @Override public void onSuccessResult(String json) throws Exception {
                Notice notice = new Gson().fromJson(json, Notice.class);
                // An empty list still reaches replaceData below, which leaves the adapter with no
                // items.
                if (notice.getData().isEmpty()) {
                    dataNullView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                historyItemAdapter.replaceData(notice.getData());
            }
        });
    }
}
