/*
 * A keyword search screen that shows matching goods in a paged list. Searches start from an intent
 * extra, the keyboard search action, the search button, a tap on the keyword cloud or a tap on a
 * history entry. Each of these sets strContent, resets page to 1 and calls initShopData in refresh
 * mode, while load-more raises page and calls it in append mode with the same keyword.
 * initShopData stores the keyword in history, requests results, and either offers a web redirect
 * dialog or parses the reply into ticket and fills the list. strContent, page and ticket are
 * shared across all of these callbacks, and ticket must hold a reply before load-more can run.
 */
package lf.com.shopmall.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import lf.com.shopmall.adapter.SearchAllItemAdapter;
import lf.com.shopmall.adapter.SearchHisItemAdapter;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.widget.KeywordsFlowView;

import org.json.JSONObject;

/**
 * The scroll view holds the keyword cloud and the history section, and the recycler view holds
 * results, and only one of the two is visible at a time: a listed reply shows the results, while
 * clearing the keyword or closing the redirect dialog brings the scroll view back.
 */
public class SearchTaobaoActivity extends AppCompatActivity {

    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.his_recyclerview)
    RecyclerView his_recyclerview;

    LinearLayoutManager linearLayoutManager;
    SearchAllItemAdapter searchAllItemAdapter;
    SearchHisItemAdapter searchHisItemAdapter;
    /**
     * Page number sent with every request. Load-more increments it before fetching, and every
     * new search sets it back to 1.
     */
    int page = 1;
    /**
     * The last parsed reply, replaced on each listed success; the load-more listener reads its
     * data size to decide whether another page exists.
     */
    Ticket ticket;
    /**
     * The current keyword, which load-more reuses so later pages query the same term; clear_edit
     * and both dialog buttons set it to "".
     */
    String strContent;
    @BindView(R.id.his_linear)
    LinearLayout his_linear;
    @BindView(R.id.btn_clean)
    TextView btn_clean;
    @BindView(R.id.btn_replace)
    TextView btn_replace;

    @BindView(R.id.keywordsflow_view)
    KeywordsFlowView keywordsflowView;
    @BindView(R.id.scrollView)
    ScrollView scrollView ;


    /**
     * Shown in the keyword cloud at start and again on each btn_replace click; tapping a word runs
     * a fresh search with its text.
     */
    public static final String[] keywords = {"女装","男装", "珠宝","运动", "美妆", "母婴", "食品", "内衣", "家居","童装","亲子装",
            "休闲鞋","篮球鞋","青年装","老年装","数码","美食","汽车", "游戏", "家电","办公用品","服务"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all);
        ButterKnife.bind(this);

        // Null when the screen is started without the "content" extra, and the branch near the end
        // of onCreate then shows history instead of searching.
        strContent = getIntent().getStringExtra("content");

        searchAllItemAdapter = new SearchAllItemAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(searchAllItemAdapter);

        // A page with fewer than 20 entries is taken as the last one. For example, if the last
        // reply held 12 items, loadMoreEnd(true) stops paging with no request; if it held 20, page
        // becomes 2 and the same strContent is fetched.
        searchAllItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (ticket.getData().size() < 20) {
                    searchAllItemAdapter.loadMoreEnd(true);
                } else {
                    page++;
                    initShopData(false, page, strContent);
                }
            }
        }, recyclerView);

        searchAllItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchTaobaoActivity.this, DetailActivity.class);
                // The cast assumes the adapter holds Ticket.DataBean items, which is what
                // setNewData and addData give it; the detail screen gets the item's num_iid and
                // the type "ticket".
                intent.putExtra("numiid", ((Ticket.DataBean) adapter.getData().get(position)).getNum_iid());
                intent.putExtra("type", "ticket");
                startActivity(intent);
            }
        });

        content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a search was started, so the keyboard action is consumed;
                // an empty or whitespace-only entry shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    strContent = content.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        Toast.makeText(SearchTaobaoActivity.this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
                    } else {
                        PCache.setHisSearch(SearchTaobaoActivity.this, strContent);
                        page = 1;
                        initShopData(true, page, strContent);
                        ScreenUtils.hideKeyboard(SearchTaobaoActivity.this, v);
                        return true;
                    }
                }
                return false;
            }
        });


        // The keyword cloud uses text size 8, does not scroll, and plays the entrance animation.
        keywordsflowView.setTextShowSize(8);
        keywordsflowView.shouldScrollFlow(false);
        keywordsflowView.show(keywords, KeywordsFlowView.ANIMATION_IN);
        keywordsflowView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped word fills the edit box with the cursor at its end, becomes the
                // current keyword and is searched from page 1.
                content.setText(((TextView)v).getText().toString());
                content.setSelection(((TextView)v).getText().toString().length());
                strContent = ((TextView)v).getText().toString();
                page = 1;
                initShopData(true, page, ((TextView)v).getText().toString());

            }
        });


        searchHisItemAdapter = new SearchHisItemAdapter(this);
        // History entries are laid out in a three-column vertical staggered grid.
        his_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));
        his_recyclerview.setAdapter(searchHisItemAdapter);
        his_recyclerview.setItemAnimator(new DefaultItemAnimator());
        his_recyclerview.setNestedScrollingEnabled(false);

        searchHisItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen history entry fills the edit box, the keyboard is hidden, and the
                // entry is searched from page 1.
                content.setText((String) adapter.getData().get(position));
                content.setSelection(((String) adapter.getData().get(position)).length());
                ScreenUtils.hideKeyboard(SearchTaobaoActivity.this, view);
                strContent = (String) adapter.getData().get(position);
                page = 1;
                initShopData(true, page, (String) adapter.getData().get(position));
            }
        });

        // With no keyword, the history section shows only when PCache has entries. With a keyword,
        // the edit box is filled and a search starts at once, using page's initial value of 1.
        if (TextUtils.isEmpty(strContent)) {
            if (PCache.getHisSearch(this).isEmpty()) {
                his_linear.setVisibility(View.GONE);
            } else {
                his_linear.setVisibility(View.VISIBLE);
                searchHisItemAdapter.replaceData(PCache.getHisSearch(this));
            }
        } else {
            content.setText(strContent);
            if (!TextUtils.isEmpty(strContent)) {
                content.setSelection(strContent.length());
            }
            initShopData(true, page, strContent);
        }
    }

    /**
     * isRefresh true replaces the list and false appends a page to it. The page parameter shadows
     * the field, so callers must pass the page they want. Each call, load-more included, stores
     * the keyword in history before requesting.
     */
    public void initShopData(final boolean isRefresh, final int page, String keyword) {
        PCache.setHisSearch(this, keyword);
        ApiService.getAllSearch(page, keyword, new DefaultCallBack(this, isRefresh) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                    JSONObject jsonObject = new JSONObject(json);
                    // When the first data entry carries "url", no list is shown and the user is
                    // offered a redirect instead. An empty data array goes on to the empty
                    // handling below.
                    if (jsonObject.getJSONArray("data").length() > 0 && jsonObject.getJSONArray("data").getJSONObject(0).has("url")) {
                        aiTaoBaoIntent(jsonObject.getJSONArray("data").getJSONObject(0).getString("url"));
                    } else {
                        // Any reply without a redirect url hides the keyword and history view and
                        // shows the results list, even when its data is empty.
                        ticket = new Gson().fromJson(json, Ticket.class);
                        scrollView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // On refresh, an empty reply only shows a toast, so the list keeps its
                        // earlier items; otherwise any header views are removed and the data
                        // replaces the list.
                        if (isRefresh) {
                            if (ticket.getData().isEmpty()) {
                                Toast.makeText(SearchTaobaoActivity.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
                            } else {
                                if (searchAllItemAdapter.getHeaderLayoutCount() != 0) {
                                    searchAllItemAdapter.removeAllHeaderView();
                                }
                                searchAllItemAdapter.setNewData(ticket.getData());
                            }
                        } else {
                            // On load-more, an empty page shows a toast and ends paging, while a
                            // full or partial page is appended and loadMoreComplete lets the next
                            // load trigger.
                            if (ticket.getData().isEmpty()) {
                                Toast.makeText(SearchTaobaoActivity.this, getString(R.string.loading_confrim), Toast.LENGTH_SHORT).show();
                                searchAllItemAdapter.loadMoreEnd(true);
                            } else {

                                searchAllItemAdapter.addData(ticket.getData());
                                searchAllItemAdapter.loadMoreComplete();
                            }
                        }
                    }
            }
        });
    }

    /**
     * Both buttons clear the keyword and the edit box and switch back to the keyword and history
     * view. Confirm then opens WebViewActivity with the reply's url, and cancel closes this
     * screen.
     */
    public void aiTaoBaoIntent(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("暂无该商品，是否跳转爱淘宝！").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strContent="";
                content.setText("");
                scrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Intent intent=new Intent(SearchTaobaoActivity.this,WebViewActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                strContent="";
                content.setText("");
                scrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                finish();
            }
        }).create();
        dialog.show();
    }



    /**
     * search_go_btn follows the keyboard action, resetting page to 1, and history is stored inside
     * initShopData. btn_clean wipes stored history and hides its section. clear_edit returns to
     * the keyword view and reloads history from PCache. btn_replace replays the keyword cloud.
     */
    @OnClick({R.id.back, R.id.search_go_btn, R.id.btn_clean, R.id.clear_edit,R.id.btn_replace})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.search_go_btn:
                strContent = content.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    Toast.makeText(this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    page = 1;
                    initShopData(true, page, strContent);
                    ScreenUtils.hideKeyboard(this, view);
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_clean:
                PCache.cleanHisSearch(this);
                his_linear.setVisibility(View.GONE);
                Toast.makeText(this, "清除成功!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.clear_edit:
                strContent = "";
                content.setText(strContent);
                scrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (PCache.getHisSearch(this).isEmpty()) {
                    his_linear.setVisibility(View.GONE);
                } else {
                    his_linear.setVisibility(View.VISIBLE);
                    searchHisItemAdapter.replaceData(PCache.getHisSearch(this));
                }
                break;
            case R.id.btn_replace:
                keywordsflowView.show(keywords, KeywordsFlowView.ANIMATION_IN);
                break;
        }
    }
}
