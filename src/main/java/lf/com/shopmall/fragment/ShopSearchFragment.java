/*
 * Shows a paged list of malls that the user can filter by category or by typed keyword, and opens
 * a tapped mall in a web view. The current query is held in the fields page, cid and keyword. A
 * new keyword search or a category pick resets page to 1 and calls initData with isRefresh true,
 * which replaces the list. A load-more request increments page and calls initData with isRefresh
 * false, which appends. One category adapter backs both the horizontal strip and the grid inside
 * the popup. Because of that, the same click handler runs for a pick in either place.
 */
package lf.com.shopmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

import lf.com.shopmall.R;
import lf.com.shopmall.adapter.JPHotItemAdapter;
import lf.com.shopmall.adapter.ShopSearchItemAdapter;
import lf.com.shopmall.entity.HighShopCate;
import lf.com.shopmall.entity.Mall;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.ShopWebViewActivity;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.utils.StatusBarUtil;
import lf.com.shopmall.widget.PopupWindows;

public class ShopSearchFragment extends BaseFragment {


    private static final String TAG = "ShopSearchFragment";
    /**
     * Shared instance handed out by getInstance; onDestroy clears it, so the next getInstance call
     * builds a new fragment.
     */
    private static ShopSearchFragment instance = null;
    @BindView(R.id.search_layout)
    LinearLayout search_layout;
    @BindView(R.id.contont)
    EditText contont;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hot_title)
    LinearLayout hot_title;
    @BindView(R.id.hot_recyclerView)
    RecyclerView hotRecyclerView;
    @BindView(R.id.data_null)
    ImageView data_null;


    ShopSearchItemAdapter shopSearchItemAdapter;


    JPHotItemAdapter jpHotItemAdapter;
    LinearLayoutManager linearLayoutManagerHot;
    RecyclerView popRecyclerView;


    /**
     * Last parsed response; each successful initData call overwrites it.
     */
    Mall mall;
    /**
     * Popup anchored to hot_title; it shows popView, whose grid uses jpHotItemAdapter, the same
     * adapter as the horizontal strip.
     */
    PopupWindows popupWindows;
    View popView;


    /**
     * Page number sent with each request; every new query resets it to 1 and each load-more adds
     * 1.
     */
    int page = 1;//当前第一页
    /**
     * Category id of the list on screen; "0" matches the "全部" entry that initCata puts first, and
     * keyword searches always send "0".
     */
    String cid = "0";
    /**
     * The keyword of the list on screen, "" for a category's list; load-more keeps to it.
     */
    String keyword = "";

    public static ShopSearchFragment getInstance() {
        if (instance == null) {
            instance = new ShopSearchFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seven, container, false);
        ButterKnife.bind(this, view);


        popupWindows = new PopupWindows(getActivity(), hot_title);
        popView = inflater.inflate(R.layout.shop_pop, container, false);
        popView.setAlpha(0.5f);
        popRecyclerView = popView.findViewById(R.id.recyclerView);
        // Four-column grid of the same categories that the horizontal strip shows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        popRecyclerView.setLayoutManager(gridLayoutManager);

        search_layout.setAlpha(0.5f);
        shopSearchItemAdapter = new ShopSearchItemAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(shopSearchItemAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        shopSearchItemAdapter.setEnableLoadMore(true);
        // Each load-more asks for the next page of the same query; initData(false, ...) appends the
        // result or ends load-more when it is empty.
        shopSearchItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                initData(false, page, cid, keyword);
            }
        }, recyclerView);

        shopSearchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The list holds Mall.DataBean items, as set or appended by initData.
                Mall.DataBean dataBean = ((List<Mall.DataBean>) adapter.getData()).get(position);
                Intent intent = new Intent(getActivity(), ShopWebViewActivity.class);
                intent.putExtra("url", dataBean.getLink());
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            }
        });


        jpHotItemAdapter = new JPHotItemAdapter(getActivity());
        linearLayoutManagerHot = new LinearLayoutManager(getActivity());
        linearLayoutManagerHot.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManagerHot.setSmoothScrollbarEnabled(true);
        linearLayoutManagerHot.setAutoMeasureEnabled(true);
        hotRecyclerView.setLayoutManager(linearLayoutManagerHot);
        hotRecyclerView.setAdapter(jpHotItemAdapter);
        hotRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped category so the adapter can show it as selected.
                jpHotItemAdapter.setPosition(position);
                cid = ((List<HighShopCate.DataBean>) adapter.getData()).get(position).getId();
                // Scrolls so the item before the tapped one sits at the left edge; tapping
                // position 3 scrolls to 2, and position 0 clamps to 0.
                int scrollPosition = position - 1;
                if (scrollPosition < 0) {
                    scrollPosition = 0;
                }
                linearLayoutManagerHot.scrollToPositionWithOffset(scrollPosition, 0);
                linearLayoutManagerHot.setStackFromEnd(true);
                page = 1;
                // Clearing the keyword makes later load-more pages keep to this category instead
                // of earlier search text.
                keyword = "";
                initData(true, page, cid, "");
                // Closes the popup, since this handler also runs for taps in the popup grid.
                popupWindows.close();
            }
        });
        popRecyclerView.setAdapter(jpHotItemAdapter);

        contont.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        contont.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; for other actions, and for empty text after
                // the toast, false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strContent = contont.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        showToast("搜索名称不能为空！");
                    } else {
                        page = 1;
                        // A keyword search always spans all categories, so the strip's highlight
                        // is moved back to position 0, the "全部" entry.
                        cid = "0";
                        keyword = strContent;
                        initData(true, page, cid, strContent);
                        jpHotItemAdapter.setPosition(0);
                        linearLayoutManagerHot.scrollToPositionWithOffset(0, 0);
                        linearLayoutManagerHot.setStackFromEnd(true);
                        ScreenUtils.hideKeyboard(getActivity(), v);
                        return true;
                    }
                }
                return false;
            }
        });

        initCata();
        initData(true, page, cid, "");
        return view;
    }


    @OnClick({R.id.change_item, R.id.search_go_btn})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.change_item:
                // Shows the popup offset by the status bar height plus 190dp converted to pixels.
                popupWindows.init(popView, StatusBarUtil.getStatusBarHeight(getActivity()) + DensityUtil.dp2px(190));
                break;
            case R.id.search_go_btn:
                // Same steps as the keyboard search action in onCreateView.
                String strContent = contont.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    showToast("搜索名称不能为空！");
                } else {
                    page = 1;
                    cid = "0";
                    keyword = strContent;
                    initData(true, page, cid, strContent);
                    jpHotItemAdapter.setPosition(0);
                    linearLayoutManagerHot.scrollToPositionWithOffset(0, 0);
                    linearLayoutManagerHot.setStackFromEnd(true);
                    ScreenUtils.hideKeyboard(getActivity(), view);
                }
                break;
        }
    }


    /**
     * Fetches the categories and puts an entry with id "0" at index 0, so strip position 0 always
     * means all categories.
     */
    public void initCata() {

        ApiService.getMallsCate(new DefaultCallBack(getActivity()) {
            @Override
            public void onSuccessResult(String json) throws Exception {

                HighShopCate highShopCate = new Gson().fromJson(json, HighShopCate.class);
                HighShopCate.DataBean typeBean = new HighShopCate.DataBean();
                typeBean.setId("0");
                typeBean.setTitle("全部");
                highShopCate.getData().add(0, typeBean);
                jpHotItemAdapter.replaceData(highShopCate.getData());
            }
        });
    }

    /**
     * With isRefresh true, it replaces the list or shows the empty image. With isRefresh false, it
     * appends or ends load-more. The page, cid and keyword parameters shadow the fields of the
     * same names.
     */
    public void initData(final boolean isRefresh, int page, String cid, String keyword) {

        ApiService.getMalls(page, cid, keyword, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                mall = new Gson().fromJson(json, Mall.class);
                if (isRefresh) {
                    // An empty first page shows data_null and hides the list, leaving the
                    // adapter's old items unchanged.
                    if (mall.getData().isEmpty()) {
                        data_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        shopSearchItemAdapter.setNewData(mall.getData());
                        data_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A first page with fewer than 10 items is treated as the whole result.
                        // For example, 7 items call loadMoreEnd(true), so no further page is
                        // requested.
                        if (mall.getData().size() < 10) {
                            shopSearchItemAdapter.loadMoreEnd(true);
                        }
                    }
                } else {
                    if (mall.getData().isEmpty()) {
                        // An empty later page shows a toast and ends load-more, so scrolling to
                        // the bottom asks for no more pages.
                        Toast.makeText(getActivity(), getString(R.string.loading_confrim), Toast.LENGTH_SHORT).show();
                        shopSearchItemAdapter.loadMoreEnd(true);
                    } else {
                        shopSearchItemAdapter.addData(mall.getData());
                        shopSearchItemAdapter.loadMoreComplete();
                    }
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        // Releases the shared instance held for getInstance.
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }
}
