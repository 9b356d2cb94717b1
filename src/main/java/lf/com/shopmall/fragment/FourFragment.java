/*
 * Shows a paged product list from ApiService.getJDs, filtered by a category, a sort order and a
 * search keyword. Two horizontal category strips, one plain and one with images, are filled from a
 * single getHJDCates response, with a leading "全部" entry whose id is "0". The fields page, cid,
 * order and keyWords hold the current query, and every fetch reads them. Category taps, sort
 * buttons, search and pull-to-refresh reset page to 1 and replace the list, while scrolling to the
 * end advances page and appends. onCreateView must bind the views before initHot wires the
 * adapters and starts the first requests.
 */
package lf.com.shopmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import lf.com.shopmall.MainActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.JDItemAdapter;
import lf.com.shopmall.adapter.JPHotItemAdapter;
import lf.com.shopmall.adapter.JPHotItemRoundAdapter;
import lf.com.shopmall.entity.HighShop;
import lf.com.shopmall.entity.HighShopCate;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.utils.StatusBarUtil;

/**
 * Acts as click listener for the four sort buttons only; search and clear use the ButterKnife
 * handler onClicks.
 */
public class FourFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Kept as a field so the category tap handler can scroll the plain strip to the tapped item.
     */
    LinearLayoutManager linearLayoutManager;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @BindView(R.id.pop_main)
    LinearLayout pop_main;

    @BindView(R.id.hot_recyclerView)
    RecyclerView hotRecyclerView;

    @BindView(R.id.hot_image_recyclerView)
    RecyclerView hotImageRecyclerView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.default_btn)
    TextView defaultBtn;

    @BindView(R.id.volume)
    TextView volume;

    @BindView(R.id.nice)
    TextView nice;

    @BindView(R.id.big)
    TextView big;

    @BindView(R.id.data)
    LinearLayout data;
    @BindView(R.id.data_null)
    ImageView data_null;


    @BindView(R.id.content)
    EditText contentView;
    @BindView(R.id.search_go_btn)
    TextView search_go_btn;


    /**
     * Replaced by each getJDs response; only the newest page is held here, while the adapter holds
     * the whole list.
     */
    HighShop highShop;
    HighShopCate highShopCate;
    /**
     * Shared by all getInstance callers until onDestroy clears it.
     */
    private static FourFragment instance=null;
    JPHotItemAdapter jpHotItemAdapter;
    JDItemAdapter jdItemAdapter;
    JPHotItemRoundAdapter jpHotItemRoundAdapter;
    LinearLayoutManager hotImageLayoutManager;
    /**
     * One-based page number sent to getJDs.
     */
    int page=1;
    /**
     * Null until a category is tapped; null, "0" or a server id is sent as is.
     */
    String cid;
    String keyWords;
    /**
     * Null until a sort button is picked; the default button sets it to "" instead.
     */
    String order;
    /**
     * Starts at 0, which matches no button id, so the first tap on any sort button counts as a
     * change.
     */
    int  curselectId;

    /**
     * Builds the fragment on first call and returns that same object until onDestroy sets instance
     * back to null.
     */
    public static FourFragment getInstance() {
        if (instance ==null){
            instance =new FourFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container,false);
        // Views must be bound here because initHot, called below, uses every bound view.
        ButterKnife.bind(this, view);
        StatusBarUtil.immersive(getActivity()); //沉浸式状态栏
        StatusBarUtil.setPaddingSmart(getActivity(), pop_main);  //为状态栏留出顶部空间
        defaultBtn.setOnClickListener(this);
        volume.setOnClickListener(this);
        big.setOnClickListener(this);
        nice.setOnClickListener(this);
        initHot();
        return view;
    }




    /**
     * Wires the plain category strip, the product list and the image strip, sets up
     * pull-to-refresh, then fires the category request and the first product request. Both
     * requests are asynchronous, so their responses may arrive in either order.
     */
    public void initHot(){
        jpHotItemAdapter = new JPHotItemAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        hotRecyclerView.setLayoutManager(linearLayoutManager);
        hotRecyclerView.setAdapter(jpHotItemAdapter);
        hotRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                jpHotItemAdapter.setPosition(position);
                HighShopCate.DataBean typeBean = (HighShopCate.DataBean)adapter.getData().get(position);
                cid= typeBean.getId();
                // A new category starts again at page 1; unlike the image strip, this strip keeps
                // the current keyword.
                page =1;
                initData(page,cid,order,keyWords,true);
                // Scrolls so the item before the tapped one sits at the left edge, leaving the
                // tapped item second. For example, tapping position 3 scrolls to 2, and tapping
                // position 0 would give -1, which is clamped to 0.
                int scrollPosition=position-1;
                if(scrollPosition<0){
                    scrollPosition=0;
                }
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition,0);
                linearLayoutManager.setStackFromEnd(true);
            }
        });


        // Vertical product list, paged through the adapter's load-more callback rather than
        // through the refresh layout.
        jdItemAdapter = new JDItemAdapter(getActivity());
        LinearLayoutManager listLayoutManager=new LinearLayoutManager(getActivity());
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so this list does not pass its scrolling to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(jdItemAdapter);
        jdItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the shared page before the request, then appends the results through
                // the isRefresh=false branch of initData.
                page++;
                initData(page,cid,order,keyWords,false);
            }
        },recyclerView);
        // The coupon, buy and coupon-info children lead to the same detail screen as a tap on the
        // whole row, with the item's num_iid and type "jd".
        jdItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HighShop.DataBean dataBean=(HighShop.DataBean)adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.coupon:
                    case R.id.btn_buy:
                    case R.id.coupon_info:
                        Intent intent=new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("numiid",dataBean.getNum_iid());
                        intent.putExtra("type","jd");
                        startActivity(intent);
                        break;
                }
            }
        });
        jdItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HighShop.DataBean dataBean=(HighShop.DataBean)adapter.getData().get(position);
                Intent intent=new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("numiid",dataBean.getNum_iid());
                intent.putExtra("type","jd");
                startActivity(intent);
            }
        });





        // Image strip over the same category list; its taps also clear the keyword and the search
        // box.
        jpHotItemRoundAdapter = new JPHotItemRoundAdapter(getActivity());
        hotImageLayoutManager = new LinearLayoutManager(getActivity());
        hotImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotImageLayoutManager.setSmoothScrollbarEnabled(true);
        hotImageLayoutManager.setAutoMeasureEnabled(true);
        hotImageRecyclerView.setLayoutManager(hotImageLayoutManager);
        hotImageRecyclerView.setAdapter(jpHotItemRoundAdapter);
        hotImageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemRoundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                jpHotItemRoundAdapter.setPosition(position);
                HighShopCate.DataBean typeBean = (HighShopCate.DataBean)adapter.getData().get(position);
                cid= typeBean.getId();
                page=1;
                // Clears both the stored keyword and the text box, so the category is shown
                // without the old search filter.
                keyWords="";
                contentView.setText("");
                initData(page,cid,order,keyWords,true);
                int scrollPosition=position-1;
                if(scrollPosition<0){
                    scrollPosition=0;
                }
                hotImageLayoutManager.scrollToPositionWithOffset(scrollPosition,0);
                hotImageLayoutManager.setStackFromEnd(true);
                // Hides the keyboard in case the search box still has focus.
                ScreenUtils.hideKeyboard(getActivity(),view);
            }
        });




        // The refresh layout's own load-more is turned off, so it only handles pull-to-refresh;
        // paging stays with jdItemAdapter.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                initData(page,cid,order,keyWords,true);
            }
        });

        initCate();
        // On this first call, cid, order and keyWords are all still null.
        initData(page,cid,order,keyWords,true);
    }



    /**
     * Parses the category list, puts a synthetic "全部" entry with id "0" at index 0, and hands that
     * same list to both strips, so the two strips show the same order.
     */
    public void initCate(){
        ApiService.getHJDCates(new DefaultCallBack(getActivity(),false) {
            @Override
            public void onSuccessResult(String result) throws Exception {
                highShopCate = new Gson().fromJson(result, HighShopCate.class);
                HighShopCate.DataBean dataBean=new HighShopCate.DataBean();
                dataBean.setId("0");
                dataBean.setTitle("全部");
                // The img field here holds a drawable resource id written as decimal text, not a
                // value from the server.
                dataBean.setImg(String.valueOf(R.drawable.app_all));
                List<HighShopCate.DataBean> dataBeanList=highShopCate.getData();
                dataBeanList.add(0,dataBean);
                jpHotItemRoundAdapter.replaceData(dataBeanList);
                jpHotItemAdapter.replaceData(dataBeanList);
            }
        });
    }



        /**
         * With isRefresh true, shows the HUD, replaces the list and toggles the empty image; with
         * false, appends without a HUD. The page parameter shadows the field of the same name, so
         * the caller decides which page is sent.
         */
        public void initData(int page,String cids,String order,String contentStr,boolean isRefresh){
            if(isRefresh){
                ((MainActivity) getActivity()).getSvProgressHUD().showWithStatus(getActivity().getString(R.string.wait));
                ApiService.getJDs(page,cids,order,contentStr,new DefaultCallBack(getActivity(),((MainActivity) getActivity()).getSvProgressHUD()) {
                    @Override
                    public void onSuccessResult(String result) throws Exception {
                        highShop = new Gson().fromJson(result, HighShop.class);
                        // An empty result hides the list and shows the empty image; the adapter's
                        // old rows are hidden, not cleared.
                        if(highShop.getData().isEmpty()){
                            data.setVisibility(View.GONE);
                            data_null.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefresh();
                        }else{
                            data.setVisibility(View.VISIBLE);
                            data_null.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                            jdItemAdapter.setNewData(highShop.getData());
                            // A page of fewer than 20 items is taken as the last one. For example,
                            // 12 items end paging at once, while exactly 20 keep load-more on, and
                            // the next page is checked for emptiness in the else branch.
                            if(highShop.getData().size()<20){
                                jdItemAdapter.loadMoreEnd(true);
                            }
                        }
                    }
                });
            }else{
                ApiService.getJDs(page,cids,order,contentStr,new DefaultCallBack(getActivity(),false) {
                    @Override
                    public void onSuccessResult(String result) throws Exception {
                        highShop = new Gson().fromJson(result, HighShop.class);
                        // Appends first and then ends the load-more spinner; an empty page also
                        // marks the list as finished.
                        jdItemAdapter.addData(highShop.getData());
                        jdItemAdapter.loadMoreComplete();
                        if(highShop.getData().isEmpty()){
                            jdItemAdapter.loadMoreEnd(true);
                        }
                    }
                });
            }
        }


        /**
         * Handles the search and clear buttons, which ButterKnife binds rather than
         * setOnClickListener.
         */
        @OnClick({R.id.search_go_btn,R.id.clear_edit})
        public void onClicks(View view) {
            switch (view.getId()) {
                case R.id.search_go_btn:
                    // A rejected blank or whitespace-only search leaves keyWords as it was, so
                    // later fetches keep to the list on screen.
                    String strContent = contentView.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        showToast("关键字不能为空!");
                        return;
                    }
                    // Stored in the field so later load-more, sort and plain-strip fetches keep
                    // the same keyword.
                    keyWords = strContent;
                    ScreenUtils.hideKeyboard(getActivity(), view);
                    page = 1;
                    initData(page, cid, order, keyWords, true);
                    break;
                case R.id.clear_edit:
                    // Only empties the box; keyWords is unchanged, so the list stays filtered
                    // until a new search or an image-strip tap.
                    contentView.setText("");
                    break;
            }
        }







    /**
     * Tapping the sort button that is already chosen returns before fetching. Any other button
     * sets order, repaints the buttons, and falls through to reload page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.volume:
                if(curselectId!=R.id.volume){
                    order="volume";
                    curselectId=R.id.volume;
                    resetSortColors();
                    volume.setTextColor(getResources().getColor(R.color.red));
                }else{
                    return;
                }

                break;
            case R.id.nice:
                if(curselectId!=R.id.nice) {
                    order = "nice";
                    curselectId=R.id.nice;
                    resetSortColors();
                    nice.setTextColor(getResources().getColor(R.color.red));
                }else{
                    return;
                }
                break;
            case R.id.big:
                if(curselectId!=R.id.big) {
                    order = "big";
                    curselectId=R.id.big;
                    resetSortColors();
                    big.setTextColor(getResources().getColor(R.color.red));
                }else{
                    return;
                }
                break;
            case R.id.default_btn:
                if(curselectId!=R.id.default_btn) {
                    // Sets an empty string, not null, so the request after choosing default
                    // differs from the first load.
                    order = "";
                    curselectId=R.id.default_btn;
                    resetSortColors();
                    defaultBtn.setTextColor(getResources().getColor(R.color.red));
                }else{
                    return;
                }
                break;
        }
        page = 1;
        initData(page, cid, order, keyWords, true);
    }

    /**
     * Paints all four sort buttons in color_0, so the caller can then paint just the chosen one
     * red.
     */
    private void resetSortColors(){
        defaultBtn.setTextColor(getResources().getColor(R.color.color_0));
        volume.setTextColor(getResources().getColor(R.color.color_0));
        nice.setTextColor(getResources().getColor(R.color.color_0));
        big.setTextColor(getResources().getColor(R.color.color_0));
    }



    /**
     * Clears the shared instance so the next getInstance call builds a new fragment instead of
     * returning a destroyed one.
     */
    @Override
    public void onDestroy() {
        if(instance!=null){
            instance = null;
        }
        super.onDestroy();
    }
}
