/*
 * Builds the home tab in onCreateView: initHeader fills the header's four lists, initList sets up
 * the coupon list that carries that header, cached JSON is bound, and then three requests refresh
 * the grid and super coupons (initHome), the category strip (initCate) and the coupon list
 * (initData). The fields page and cid hold the list's paging state. Pull-down and category taps
 * reset page to 1 and replace the list, while load-more increments page and appends. A single
 * fragment is shared through the static instance until onDestroy clears it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.IApplication;
import lf.com.shopmall.MainActivity;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.HomeItemAdapter;
import lf.com.shopmall.adapter.HomeItemMenuAdapter;
import lf.com.shopmall.adapter.HomeOptionAdapter;
import lf.com.shopmall.adapter.HomeSuperItemAdapter;
import lf.com.shopmall.adapter.HomeTicketCateAdapter;
import lf.com.shopmall.entity.HighShopCate;
import lf.com.shopmall.entity.HomeData;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.CydbActivity;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.SearchActivity;
import lf.com.shopmall.ui.ShareActivity;
import lf.com.shopmall.ui.TicketListActivity;
import lf.com.shopmall.utils.NetWorkUtils;
import lf.com.shopmall.utils.StatusBarUtil;

/**
 * Tab one. A header with the home categories (each opens TicketListActivity), a menu to the other
 * tabs and the articles, the super coupons and a strip of coupon categories, above the home coupon
 * list with pull-to-refresh and load-more. The last home data and first coupon page are cached and
 * shown first.
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeNewFragment";
    private static HomeNewFragment instance = null;

    /**
     * Filled by ButterKnife.bind in onCreateView from fragment_one, so these views are null before
     * that call.
     */
    @BindView(R.id.pop_main)
    LinearLayout pop_main;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Inflated from fragment_one_header and added as the coupon adapter's header, so the grid,
     * menu, super coupons and category strip scroll with the list.
     */
    View headerView;
    RecyclerView optionRecyclerView, menuRecyclerView, superRecyclerView, hotRecyclerView;
    LinearLayoutManager hotLayoutManager;

    HomeOptionAdapter homeOptionAdapter;
    HomeItemMenuAdapter homeItemMenuAdapter;
    HomeSuperItemAdapter homeSuperItemAdapter;
    HomeTicketCateAdapter homeTicketCateAdapter;
    HomeItemAdapter homeItemAdapter;

    /**
     * Last page parsed by initData, overwritten by each answer.
     */
    Ticket ticket;
    /**
     * The last page requested, and the coupon category the list shows ("0" = all).
     */
    int page = 1;
    String cid = "0";

    /**
     * Returns the same fragment on every call until onDestroy clears the static field.
     */
    public static HomeNewFragment getInstance() {
        if (instance == null)
            instance = new HomeNewFragment();
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's views are built on each call, but the fragment object is shared through
        // getInstance.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        ButterKnife.bind(this, view);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), pop_main);
        search.setOnClickListener(this);

        // Must exist before initList, which adds it to the adapter. container is passed only for
        // layout params; the header is not attached to it.
        headerView = inflater.inflate(R.layout.fragment_one_header, container, false);
        initHeader(headerView);
        initList();

        // The cached copies fill the screen at once (and offline); the requests below replace them.
        String homeJson = PCache.getHomeCates(IApplication.getmContext());
        // A missing or empty cache is skipped; otherwise the stored answer is parsed as a whole
        // and bound like a live one.
        if (!TextUtils.isEmpty(homeJson)) {
            bindHome(new Gson().fromJson(homeJson, HomeData.class));
        }
        String ticketJson = PCache.getTickets(IApplication.getmContext());
        if (!TextUtils.isEmpty(ticketJson)) {
            homeItemAdapter.replaceData(new Gson().fromJson(ticketJson, Ticket.class).getData());
        }
        // The three requests run on their own and may finish in any order; each fills only its own
        // adapter, so their order does not matter.
        initHome();
        initCate();
        // First load: page 1 of the unfiltered list ("0"), replacing any cached rows.
        initData(page, cid, true);
        return view;
    }

    private void initHeader(View headerView) {
        optionRecyclerView = headerView.findViewById(R.id.option_recyclerView);
        menuRecyclerView = headerView.findViewById(R.id.menu_recyclerView);
        superRecyclerView = headerView.findViewById(R.id.super_recyclerView);
        hotRecyclerView = headerView.findViewById(R.id.hot_recyclerView);

        homeOptionAdapter = new HomeOptionAdapter(getActivity());
        // Four columns, so the categories wrap into rows of four.
        optionRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        optionRecyclerView.setNestedScrollingEnabled(false);
        optionRecyclerView.setAdapter(homeOptionAdapter);
        homeOptionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // TicketListActivity rebuilds its strip from the cached home data, so position is
                // the index in HomeData.type (it adds one for its own "全部" entry).
                HomeData.DataBean.TypeBean typeBean = (HomeData.DataBean.TypeBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), TicketListActivity.class);
                intent.putExtra("cid", typeBean.getId());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // The menu's mid values, not their positions, pick what a tap opens.
        List<Item> menuList = new ArrayList<>();
        // The mid values 1 to 4 must match the cases in onMenuClick.
        menuList.add(new Item(1, "高佣精品"));
        menuList.add(new Item(2, "京东高返"));
        menuList.add(new Item(3, "领券商城"));
        menuList.add(new Item(4, "创业大本堂"));
        homeItemMenuAdapter = new HomeItemMenuAdapter(getActivity());
        homeItemMenuAdapter.setDatas(menuList);
        // One column per entry, so the four entries share a single row.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), menuList.size()));
        menuRecyclerView.setNestedScrollingEnabled(false);
        menuRecyclerView.setAdapter(homeItemMenuAdapter);
        // HomeItemMenuAdapter is a plain adapter without a click hook, so each row gets one here
        // when the list adds it.
        menuRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A reattached row gets a new listener each time, replacing the old one. The
                // position is read at tap time, so it stays right after rows are recycled.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = menuRecyclerView.getChildAdapterPosition(v);
                        // NO_POSITION is returned for a row that is being removed or whose data
                        // has changed since layout; such taps are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            onMenuClick(homeItemMenuAdapter.getDatas().get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        homeSuperItemAdapter = new HomeSuperItemAdapter(getActivity());
        LinearLayoutManager superLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal, so the super coupons scroll sideways inside the vertical list.
        superLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        superRecyclerView.setLayoutManager(superLayoutManager);
        superRecyclerView.setNestedScrollingEnabled(false);
        superRecyclerView.setAdapter(homeSuperItemAdapter);
        homeSuperItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeData.DataBean.SuperticketBean superticketBean = (HomeData.DataBean.SuperticketBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // The same extras openDetail sends for a list row.
                intent.putExtra("numiid", superticketBean.getNum_iid());
                intent.putExtra("type", "ticket");
                startActivity(intent);
            }
        });

        homeTicketCateAdapter = new HomeTicketCateAdapter(getActivity());
        hotLayoutManager = new LinearLayoutManager(getActivity());
        hotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotRecyclerView.setLayoutManager(hotLayoutManager);
        hotRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView.setAdapter(homeTicketCateAdapter);
        homeTicketCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A coupon category filters the list below and restarts it from page 1.
                homeTicketCateAdapter.setPosition(position);
                // cid is kept so that later pull-downs and load-more stay in this category.
                cid = ((HighShopCate.DataBean) adapter.getData().get(position)).getId();
                page = 1;
                initData(page, cid, true);
                // Scrolls so the tapped entry sits second from the left with its left neighbour
                // still in view; tapping position 3 puts position 2 at the edge, and position 0 is
                // clamped to offset 0.
                hotLayoutManager.scrollToPositionWithOffset(position - 1 < 0 ? 0 : position - 1, 0);
            }
        });
    }

    private void initList() {
        homeItemAdapter = new HomeItemAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(homeItemAdapter);
        homeItemAdapter.addHeaderView(headerView);

        // Pull-down only; paging is the adapter's load-more.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 1 in the current category and reloads the home header
                // data; the category strip is not reloaded.
                page = 1;
                initHome();
                initData(page, cid, true);
            }
        });
        homeItemAdapter.setEnableLoadMore(true);
        homeItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page advances before the request: after a refresh page is 1, so the first
                // load-more asks for page 2.
                page++;
                initData(page, cid, false);
            }
        }, recyclerView);
        homeItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, the coupons, and not the header.
                Ticket.DataBean data = (Ticket.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.share_avatar:
                    case R.id.share_linear:
                        // Sharing needs a login; without a token the login screen opens instead of
                        // ShareActivity.
                        if (!PCache.getToken(IApplication.getmContext())) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                            intent.putExtra("extra_id", data.getNum_iid());
                            intent.putExtra("type", "ticket");
                            startActivity(intent);
                        }
                        break;
                    // The three coupon views of a row share one action.
                    case R.id.coupon_info:
                    case R.id.coupon:
                    case R.id.share_coupon:
                        // An empty go_view means the coupon is gone.
                        if (TextUtils.isEmpty(data.getGo_view())) {
                            showToast("您来晚了,优惠券已被抢光！");
                        } else {
                            openDetail(data);
                        }
                        break;
                }
            }
        });
        homeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row checks the network first; the coupon and share buttons do not.
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    showToast(getString(R.string.network_none));
                } else {
                    openDetail((Ticket.DataBean) adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Shared by list rows and coupon buttons: DetailActivity gets the item id and type "ticket".
     */
    private void openDetail(Ticket.DataBean data) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("numiid", data.getNum_iid());
        intent.putExtra("type", "ticket");
        startActivity(intent);
    }

    /**
     * Home data: the raw JSON is cached first, as TicketListActivity reads the categories from
     * that cache.
     */
    public void initHome() {
        ApiService.getHomeData(new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                PCache.setHomeCates(IApplication.getmContext(), json);
                // The same parse and bind as the cached copy in onCreateView.
                bindHome(new Gson().fromJson(json, HomeData.class));
            }
        });
    }

    private void bindHome(HomeData homeData) {
        // homeData.getData() must not be null; both header lists are replaced whole, not merged.
        homeOptionAdapter.replaceData(homeData.getData().getType());
        homeSuperItemAdapter.replaceData(homeData.getData().getSuperticket());
    }

    /**
     * Coupon categories, with a "全部" entry of id "0" in front (the list's cid for all).
     */
    public void initCate() {
        ApiService.getTicketShopsCates(new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                HighShopCate highShopCate = new Gson().fromJson(json, HighShopCate.class);
                HighShopCate.DataBean dataBean = new HighShopCate.DataBean();
                dataBean.setId("0");
                dataBean.setTitle("全部");
                List<HighShopCate.DataBean> dataBeanList = highShopCate.getData();
                // The "全部" row goes to index 0 of the list Gson built, so strip positions run one
                // ahead of the server's rows. A null data list throws here.
                dataBeanList.add(0, dataBean);
                homeTicketCateAdapter.replaceData(dataBeanList);
            }
        });
    }

    /**
     * isRefresh replaces the list (and caches the unfiltered first page); otherwise the page is
     * appended, and an empty page ends load-more.
     */
    public void initData(int page, final String cids, final boolean isRefresh) {
        // The page parameter shadows the field; callers pass the field's current value.
        ApiService.getTickets(page, cids, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                ticket = new Gson().fromJson(json, Ticket.class);
                if (isRefresh) {
                    // Only the unfiltered list is cached: a refresh in category "5" replaces the
                    // rows shown but leaves the cache as it was.
                    if ("0".equals(cids)) {
                        PCache.setHomeTickets(IApplication.getmContext(), json);
                    }
                    homeItemAdapter.setNewData(ticket.getData());
                    // Ends the pull-down spinner. This also runs on the first load and on category
                    // taps, when no pull-down is in progress.
                    refreshLayout.finishRefresh();
                } else {
                    if (ticket.getData().isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.loading_confrim), Toast.LENGTH_SHORT).show();
                        // true hides the end-of-list footer, and the adapter stops asking for more
                        // pages.
                        homeItemAdapter.loadMoreEnd(true);
                    } else {
                        homeItemAdapter.addData(ticket.getData());
                        // Lets the adapter request the next page when the end of the list is
                        // reached again.
                        homeItemAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Menu entries: the high-commission, JD and coupon/mall tabs, and the articles.
     */
    private void onMenuClick(Item item) {
        // Any mid other than 1 to 4 does nothing.
        switch (item.getMid()) {
            case 1:
                ((MainActivity) getActivity()).startJP();
                break;
            case 2:
                ((MainActivity) getActivity()).startJD();
                break;
            case 3:
                ((MainActivity) getActivity()).startSearchAll();
                break;
            case 4:
                startActivity(new Intent(getActivity(), CydbActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // No extras: SearchActivity opens on its keyword cloud and history.
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static field makes the next getInstance build a new fragment.
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }
}
