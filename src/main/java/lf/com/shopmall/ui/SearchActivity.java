/*
 * Searches ticket items by keyword and category, showing either a panel of suggested keywords and
 * saved history or a paged result list. Every search path (IME action, go button, keyword tag,
 * history item, sort bar, incoming intent) ends in initShopData. That method saves the keyword to
 * history, fetches one page, then refreshes or appends the adapter. Shared fields hold the query
 * state: strContent, cid, order, sort and page are read again by load-more and sort taps. ticket
 * keeps the latest response so load-more can tell whether another page may exist. An empty refresh
 * falls back to initTj, which shows an unfiltered list under a no-result header.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.SearchHisItemAdapter;
import lf.com.shopmall.adapter.SearchItemAdapter;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.widget.KeywordsFlowView;

public class SearchActivity extends AppCompatActivity {

    @BindView(R.id.btn_clean)
    TextView btn_clean;
    @BindView(R.id.btn_replace)
    TextView btn_replace;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.keywordsflow_view)
    KeywordsFlowView keywordsflowView;
    @BindView(R.id.zonghe)
    TextView zonghe;
    @BindView(R.id.volume)
    TextView volume;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.avatar_price)
    ImageView avatarPrice;
    @BindView(R.id.price_linear)
    LinearLayout priceLinear;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.his_recyclerview)
    RecyclerView his_recyclerview;
    @BindView(R.id.select_layout)
    LinearLayout selectLayout;
    @BindView(R.id.his_linear)
    LinearLayout his_linear;

    View headerView;
    SearchItemAdapter searchItemAdapter;
    SearchHisItemAdapter searchHisItemAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Last response parsed in initShopData, from either a refresh or a load-more; the load-more
     * listener reads its size.
     */
    Ticket ticket;
    /**
     * order and sort go straight to the search API. order becomes "", "volume" or "price", and
     * sort becomes "asc" or "desc" once the price button is used; both stay null until a sort
     * button is tapped.
     */
    String order;
    String sort;
    /**
     * 1-based page of the current query; every new query resets it to 1 and only load-more
     * increases it.
     */
    int page = 1;
    String cid = "0";
    String strContent;
    /**
     * True after an ascending price sort, so the next price tap switches to descending; it starts
     * false, so the first tap sorts ascending.
     */
    boolean isUpPrice;
    /**
     * Id of the selected zonghe or volume button, used to ignore a repeat tap. 0 means neither is
     * selected; the price button sets 0 so price can be tapped repeatedly.
     */
    int curselectId;

    /**
     * Fixed tags shown in the keyword flow; btn_replace calls show again with the same array.
     */
    public static final String keywords[] = new String[]{"女装", "男装", "珠宝", "运动", "美妆", "母婴", "食品", "内衣", "家居", "童装", "亲子装", "休闲鞋",
    "篮球鞋", "青年装", "老年装", "数码", "美食", "汽车","游戏", "家电", "办公用品", "服务"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        ButterKnife.bind(this);
        // getStringExtra returns null when the extra is absent, so the "0" default above is
        // replaced by null in that case. The test at the end of onCreate treats null and empty
        // alike.
        cid = getIntent().getStringExtra("cid");
        strContent = getIntent().getStringExtra("content");

        searchItemAdapter = new SearchItemAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(searchItemAdapter);
        searchItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page size is taken as 20, so a last response with fewer items means there is no
                // further page. Example: page 1 returns 20 items, so page becomes 2 and is
                // fetched; if page 2 returns 12, the next request ends loading.
                if (ticket.getData().size() < 20) {
                    searchItemAdapter.loadMoreEnd(true);
                } else {
                    page++;
                    initShopData(false, page, cid, order, sort, strContent);
                }
            }
        }, recyclerView);

        searchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                // Items are cast to Ticket.DataBean; the initTj list is parsed from the same
                // Ticket type.
                intent.putExtra("numiid", ((Ticket.DataBean) adapter.getData().get(position)).getNum_iid());
                intent.putExtra("type", "ticket");
                startActivity(intent);
            }
        });

        // Inflated once and reused as the no-result header by initTj.
        headerView = View.inflate(this, R.layout.null_data_search, null);

        content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false, for an empty keyword or another action, leaves the key to the
                // editor; true marks the search as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    strContent = content.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        Toast.makeText(SearchActivity.this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    page = 1;
                    initShopData(true, page, cid, order, sort, strContent);
                    ScreenUtils.hideKeyboard(SearchActivity.this, v);
                    return true;
                }
                return false;
            }
        });
        keywordsflowView.setTextShowSize(8);
        keywordsflowView.shouldScrollFlow(false);
        keywordsflowView.show(keywords, KeywordsFlowView.ANIMATION_IN);
        keywordsflowView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag text goes into the box with the cursor at its end and is stored in
                // strContent, so later load-more and sort taps use the same keyword.
                content.setText(((TextView) v).getText().toString());
                content.setSelection(((TextView) v).getText().toString().length());
                strContent = ((TextView) v).getText().toString();
                page = 1;
                initShopData(true, page, cid, order, sort, ((TextView) v).getText().toString());
            }
        });
        searchHisItemAdapter = new SearchHisItemAdapter(this);
        // History entries are shown in a three-column staggered grid.
        his_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        his_recyclerview.setAdapter(searchHisItemAdapter);
        his_recyclerview.setItemAnimator(new DefaultItemAnimator());
        his_recyclerview.setNestedScrollingEnabled(false);
        searchHisItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                content.setText((String) adapter.getData().get(position));
                content.setSelection(((String) adapter.getData().get(position)).length());
                strContent = (String) adapter.getData().get(position);
                page = 1;
                initShopData(true, page, cid, order, sort, (String) adapter.getData().get(position));
            }
        });

        // With neither a keyword nor a category from the intent, the history panel is shown only
        // when saved history exists. Otherwise the incoming query is searched at once, with the
        // cursor after any prefilled text.
        if (TextUtils.isEmpty(strContent) && TextUtils.isEmpty(cid)) {
            if (PCache.getHisSearch(this).isEmpty()) {
                his_linear.setVisibility(View.GONE);
            } else {
                his_linear.setVisibility(View.VISIBLE);
                searchHisItemAdapter.replaceData(PCache.getHisSearch(this));
            }
        } else {
            content.setText(strContent);
            if (!TextUtils.isEmpty(strContent))
                content.setSelection(strContent.length());
            initShopData(true, page, cid, order, sort, strContent);
        }
    }

    /**
     * 初始化商品数据
     */
    public void initShopData(final boolean isRefresh, int page, String cid, String order, String sort, final String keyword) {
        // The keyword is saved to history before the request is sent, so it is kept even if the
        // request fails. Load-more and sort taps record the current keyword again.
        PCache.setHisSearch(this, keyword);
        ApiService.getSearchTickets(page, cid, order, sort, keyword, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String result) throws Exception {
                ticket = new Gson().fromJson(result, Ticket.class);
                // Any successful reply hides the keyword and history scroll panel and shows the
                // result list.
                scrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A refresh replaces the list. An empty refresh hides the sort bar and loads the
                // fallback list instead. Non-empty results drop the no-result header an earlier
                // empty search may have added.
                if (isRefresh) {
                    if (ticket.getData().isEmpty()) {
                        selectLayout.setVisibility(View.GONE);
                        Toast.makeText(SearchActivity.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
                        initTj();
                    } else {
                        if (searchItemAdapter.getHeaderLayoutCount() != 0) {
                            searchItemAdapter.removeAllHeaderView();
                        }
                        selectLayout.setVisibility(View.VISIBLE);
                        searchItemAdapter.setNewData(ticket.getData());
                    }
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                    // In load-more mode an empty page ends paging. Otherwise the items are
                    // appended and the adapter is told this load finished, so it can request the
                    // next one.
                    if (ticket.getData().isEmpty()) {
                        Toast.makeText(SearchActivity.this, getString(R.string.loading_confrim), Toast.LENGTH_SHORT).show();
                        searchItemAdapter.loadMoreEnd(true);
                    } else {
                        searchItemAdapter.addData(ticket.getData());
                        searchItemAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Fetches page 1 with every filter empty and shows it under the no-result header; loadMoreEnd
     * then stops paging on this list.
     */
    public void initTj() {
        //初始化商品
        ApiService.getSearchTickets(1, "", "", "", "", new DefaultCallBack(this, false) {
            @Override
            public void onSuccessResult(String result) throws Exception {
                Ticket t = new Gson().fromJson(result, Ticket.class);
                searchItemAdapter.setNewData(t.getData());
                // A second empty search finds the header already in place.
                if (searchItemAdapter.getHeaderLayoutCount() == 0) {
                    searchItemAdapter.addHeaderView(headerView);
                }
                searchItemAdapter.loadMoreEnd(true);
            }
        });
    }

    @OnClick({R.id.search_go_btn, R.id.back, R.id.clear_edit, R.id.btn_replace, R.id.btn_clean})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.btn_replace:
                // Calls show again with the same keyword array to redraw the flow.
                keywordsflowView.show(keywords, KeywordsFlowView.ANIMATION_IN);
                break;
            case R.id.btn_clean:
                // Clears saved history and hides its panel.
                PCache.cleanHisSearch(this);
                his_linear.setVisibility(View.GONE);
                Toast.makeText(this, "清除成功!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.clear_edit:
                // Clearing the box also clears strContent, so later sort requests use an empty
                // keyword until a new search. The results already shown stay.
                strContent = "";
                content.setText("");
                break;
            case R.id.search_go_btn://点击搜索时候
                // Same steps as the IME search action: trim, reject empty, restart at page 1, then
                // hide the keyboard.
                strContent = content.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    Toast.makeText(this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                page = 1;
                initShopData(true, page, cid, order, sort, strContent);
                ScreenUtils.hideKeyboard(this, v);
                break;
        }
    }

    @OnClick({R.id.zonghe, R.id.volume, R.id.price_linear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zonghe:
                // A repeat tap on the selected button returns before any request. The first tap
                // after start or after a price tap always passes, because curselectId is 0 then.
                if (curselectId != v.getId()) {
                    curselectId = v.getId();
                    resetSortColors();
                    zonghe.setTextColor(getResources().getColor(R.color.red));
                    avatarPrice.setImageResource(R.drawable.high_price_off);
                    // Empty order asks for the default ranking; sort keeps whatever value the
                    // price button last set.
                    order = "";
                }else{
                    return;
                }
                break;
            case R.id.volume:
                if (curselectId != v.getId()) {
                    curselectId = v.getId();
                    resetSortColors();
                    volume.setTextColor(getResources().getColor(R.color.red));
                    avatarPrice.setImageResource(R.drawable.high_price_off);
                    order = "volume";
                }else{
                    return;
                }
                break;
            case R.id.price_linear:
            case R.id.price:
                // Price never keeps a selection, so each tap flips direction and queries again.
                // First tap gives asc with the up arrow, the second desc with the down arrow, the
                // third asc again.
                curselectId = 0;
                order = "price";
                resetSortColors();
                price.setTextColor(getResources().getColor(R.color.red));
                if (isUpPrice) {
                    sort = "desc";
                    isUpPrice = false;
                    avatarPrice.setImageResource(R.drawable.high_price_down);
                } else {
                    sort = "asc";
                    isUpPrice = true;
                    avatarPrice.setImageResource(R.drawable.high_price_up);
                }
                break;
        }
        // Every sort change that gets here restarts at page 1 with the current keyword and
        // category.
        page = 1;
        initShopData(true, page, cid, order, sort, strContent);
    }

    /**
     * Sets all three sort labels to the normal color before the chosen one is painted red.
     */
    private void resetSortColors() {
        zonghe.setTextColor(getResources().getColor(R.color.color_0));
        volume.setTextColor(getResources().getColor(R.color.color_0));
        price.setTextColor(getResources().getColor(R.color.color_0));
    }
}
