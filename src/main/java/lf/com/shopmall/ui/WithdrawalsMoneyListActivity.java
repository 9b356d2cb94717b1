/*
 * Shows the current user's withdrawal records as a paged vertical list. onCreate sets up the
 * RecyclerView with a TxItemAdapter and asks for page 1 as a refresh. Each load-more callback from
 * the adapter raises the page field and asks for the next page as an append. initData parses the
 * "tx_mingxi" array under "data" in the response into Item objects. It then either replaces or
 * extends the adapter's data and tells the adapter whether more pages may follow.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.TxItemAdapter;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

import org.json.JSONObject;

/**
 * 提现明细
 */

public class WithdrawalsMoneyListActivity extends BaseActivity
{

    List<Item> itemList;
    TxItemAdapter txItemAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Next page number to request; it starts at 1, is only ever incremented and is never reset.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setView(R.layout.tx_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        txItemAdapter = new TxItemAdapter(this);
        recyclerView.setAdapter(txItemAdapter);

        txItemAdapter.setEnableLoadMore(true);
        txItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // Incremented before the request, so the first load-more asks for page 2 after the
                // initial page 1.
                page++;
                initData(page, false);
            }
        }, recyclerView);
        initData(page, true);
    }

    public void initData(int page, boolean isRefresh)
    {
        ApiService.getTixianList(PCache.getUserId(IApplication.getmContext()), page, new DefaultCallBack(this, isRefresh)
        {
            @Override
            public void onSuccessResult(String json) throws Exception
            {
                JSONObject jsonObject = new JSONObject(json);
                // Holds only the most recently received page, not the accumulated list.
                itemList = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("tx_mingxi").toString(), new TypeToken<List<Item>>()
                {
                }.getType());
                if (isRefresh)
                {
                    txItemAdapter.replaceData(itemList);
                    // A first page with fewer than 20 items is treated as the whole list, so
                    // load-more is switched off at once.
                    if (itemList.size() < 20)
                    {
                        txItemAdapter.loadMoreEnd(true);
                    }
                } else
                {
                    // An empty later page ends loading; the empty list is still added and the load
                    // is still marked complete.
                    if (itemList.isEmpty())
                        txItemAdapter.loadMoreEnd(true);
                    txItemAdapter.addData(itemList);
                    txItemAdapter.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The caller gets RESULT_OK on back whatever was or wasn't loaded.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
