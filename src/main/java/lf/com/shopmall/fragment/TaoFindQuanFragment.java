/*
 * Builds a home tab from one home-data request. The request's raw JSON is cached through PCache,
 * then fills a paged two-by-four category grid with up to three page dots and a horizontal list of
 * ticket items. Category taps and typed keywords open SearchTaobaoActivity with a "content" extra.
 * Ticket taps open DetailActivity with the item's numiid and type "ticket". The fragment listens
 * to its PagingScrollHelper, which reports the current grid page, to recolour the dots.
 */
package lf.com.shopmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.HomeOptionAdapter;
import lf.com.shopmall.adapter.HomeSuperItemAdapter;
import lf.com.shopmall.entity.HomeData;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.widget.HorizontalPageLayoutManager;
import lf.com.shopmall.widget.PagingItemDecoration;
import lf.com.shopmall.widget.PagingScrollHelper;

public class TaoFindQuanFragment extends BaseFragment implements PagingScrollHelper.OnPageChangeListener {

    private static final String TAG = "TaoFindQuanFragment";
    /**
     * Shared instance handed out by getInstance; onDestroy clears it so a later call creates a new
     * fragment.
     */
    private static TaoFindQuanFragment instance = null;

    @BindView(R.id.option_point_recyclerview)
    RecyclerView oPointRecyclerview;
    @BindView(R.id.super_recyclerview)
    RecyclerView superRecyclerview;
    @BindView(R.id.option_point_one)
    ImageView oPointOne;
    @BindView(R.id.option_point_two)
    ImageView oPointTwo;
    @BindView(R.id.option_point_three)
    ImageView oPointThree;
    @BindView(R.id.contont)
    TextView content;

    PagingItemDecoration pagingItemDecoration;//divider
    HorizontalPageLayoutManager horizontalPageLayoutManager;

    /**
     * Created with the fragment; initViewpagerItem attaches it to the category grid and registers
     * this fragment for page changes.
     */
    PagingScrollHelper scrollHelper = new PagingScrollHelper();


    HomeOptionAdapter homeOptionAdapter;
    HomeSuperItemAdapter homeSuperItemAdapter;

    public static TaoFindQuanFragment getInstance() {
        if (instance == null) {
            instance = new TaoFindQuanFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_six, container, false);
        ButterKnife.bind(this, view);
        // Fires on every onCreateView; both lists stay empty until the response succeeds, since
        // they are only built inside this callback.
        ApiService.getHomeData(new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                // The raw JSON is cached before parsing, so the cache is written even if a later
                // step throws.
                PCache.setHomeCates(getActivity(), json);
                HomeData homeData = new Gson().fromJson(json, HomeData.class);
                initViewpagerItem(homeData.getData().getType());
                initSuper(homeData.getData().getSuperticket());
            }
        });
        return view;
    }

    public void initViewpagerItem(List<HomeData.DataBean.TypeBean> typeBeanList) {
        // Dot count follows item count: more than 16 items shows three dots, 9 to 16 shows two,
        // 8 or fewer (one page) shows none. With 8 items per page, 12 items fill two pages.
        if (typeBeanList.size() > 16) {
            oPointTwo.setVisibility(View.VISIBLE);
            oPointOne.setVisibility(View.VISIBLE);
            oPointThree.setVisibility(View.VISIBLE);
        } else if (typeBeanList.size() <= 8) {
            oPointTwo.setVisibility(View.GONE);
            oPointOne.setVisibility(View.GONE);
            oPointThree.setVisibility(View.GONE);
        } else {
            oPointTwo.setVisibility(View.VISIBLE);
            oPointOne.setVisibility(View.VISIBLE);
            oPointThree.setVisibility(View.GONE);
        }


        // A new adapter is built on each call and replaces the grid's previous one.
        homeOptionAdapter = new HomeOptionAdapter(getActivity());
        homeOptionAdapter.replaceData(typeBeanList);
        oPointRecyclerview.setAdapter(homeOptionAdapter);

        // The helper is attached before the layout manager exists, which is why updateLayoutManager
        // must follow setLayoutManager below.
        scrollHelper.setUpRecyclerView(oPointRecyclerview);
        scrollHelper.setOnPageChangeListener(this);

        // Two rows by four columns gives 8 items per page, which is the page size behind the dot
        // thresholds above.
        horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 4);
        // The decoration is given the same layout manager so it can lay out dividers page by page.
        pagingItemDecoration = new PagingItemDecoration(getActivity(), horizontalPageLayoutManager);
        oPointRecyclerview.addItemDecoration(pagingItemDecoration);
        oPointRecyclerview.setLayoutManager(horizontalPageLayoutManager);
        //通知滚动辅助类更新LayoutManager
        scrollHelper.updateLayoutManager();
        homeOptionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid items are HomeData.DataBean.TypeBean, as loaded by replaceData above; the
                // category title becomes the search text.
                HomeData.DataBean.TypeBean typeBean = (HomeData.DataBean.TypeBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), SearchTaobaoActivity.class);
                intent.putExtra("content", typeBean.getTitle());
                startActivity(intent);
            }
        });
        // The keyboard search listener is installed here, so it only takes effect once home data
        // has loaded; btn_find does not depend on it.
        content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed; other actions and empty text return false to
                // keep default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strContent = content.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        showToast("关键字不能为空！");
                    } else {
                        ScreenUtils.hideKeyboard(getActivity(), v);
                        Intent intent = new Intent(getActivity(), SearchTaobaoActivity.class);
                        intent.putExtra("content", strContent);
                        startActivity(intent);
                        // The box is cleared after starting the search, so the field is empty when
                        // the user comes back to this tab.
                        content.setText("");
                        return true;
                    }
                }
                return false;

            }
        });
    }


    /**
     * Fills the horizontal ticket strip; each tap opens DetailActivity.
     */
    public void initSuper(List<HomeData.DataBean.SuperticketBean> superticketBeanList) {
        homeSuperItemAdapter = new HomeSuperItemAdapter(getActivity());
        homeSuperItemAdapter.replaceData(superticketBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        superRecyclerview.setLayoutManager(linearLayoutManager);
        superRecyclerview.setAdapter(homeSuperItemAdapter);
        superRecyclerview.setItemAnimator(new DefaultItemAnimator());

        homeSuperItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are SuperticketBean from the home response; their num_iid is passed along
                // with type "ticket" so the detail screen knows the item kind.
                HomeData.DataBean.SuperticketBean superticketBean = (HomeData.DataBean.SuperticketBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("numiid", superticketBean.getNum_iid());
                intent.putExtra("type", "ticket");
                startActivity(intent);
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


    @Override
    public void onPageChange(int index) {
        switch (index) {
            case 0:
                oPointOne.setImageResource(R.drawable.circle_pink);
                oPointTwo.setImageResource(R.drawable.circle_gry);
                oPointThree.setImageResource(R.drawable.circle_gry);
                break;
            case 1:
                oPointOne.setImageResource(R.drawable.circle_gry);
                oPointTwo.setImageResource(R.drawable.circle_pink);
                oPointThree.setImageResource(R.drawable.circle_gry);
                break;
            case 2:
                oPointOne.setImageResource(R.drawable.circle_gry);
                oPointTwo.setImageResource(R.drawable.circle_gry);
                oPointThree.setImageResource(R.drawable.circle_pink);
                break;
        }
    }

    @OnClick({R.id.btn_find})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_find:
                String strContent = content.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    showToast("关键字不能为空！");
                } else {
                    ScreenUtils.hideKeyboard(getActivity(), view);
                    Intent intent = new Intent(getActivity(), SearchTaobaoActivity.class);
                    intent.putExtra("content", strContent);
                    startActivity(intent);
                    content.setText("");
                }
                break;
        }
    }
}
