package lf.com.shopmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.R;
import lf.com.shopmall.adapter.MingxiItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class MingxiFragment extends Fragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    MingxiItemAdapter mingxiItemAdapter;

    int page = 1;
    private String doStr;
    /**
     * The keyword of the last search, or null while the list shows the type's own rows. Load-more
     * pages whichever the list shows.
     */
    private String keyword;
    @BindView(R.id.data_null)
    ImageView dataNullView;

    /**
     * doStr is kept in the arguments, which a fragment rebuilt by the system gets back, and used
     * twice: as the adapter's second argument and as the type id sent with every page request.
     */
    public static MingxiFragment getInstance(String doStr) {
        MingxiFragment sf = new MingxiFragment();
        Bundle args = new Bundle();
        args.putString("doStr", doStr);
        sf.setArguments(args);
        return sf;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doStr = getArguments().getString("doStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list, null);
        // Views must be bound before initView, which reads recyclerView and dataNullView.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mingxiItemAdapter = new MingxiItemAdapter(getActivity(), doStr);
        recyclerView.setAdapter(mingxiItemAdapter);
        mingxiItemAdapter.setEnableLoadMore(true);
        mingxiItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number moves forward before the request, so the first load-more after
                // page 1 asks for page 2.
                page = page + 1;
                initData(page, keyword != null ? keyword : doStr, false);
            }
        }, recyclerView);
        mingxiItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Resets to page 1 of the type's list because the fragment's fields outlive its view, and a
        // rebuilt view must start again from the first page.
        page = 1;
        keyword = null;
        initData(page, doStr, true);
    }

    /**
     * With isRefresh true the list is replaced, and with false the page is appended. A page of
     * fewer than 20 rows is taken as the last one.
     */
    public void initData(int pageIndex, String typeid, boolean isRefresh) {
        ApiService.getMingxis(pageIndex, typeid, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String response) throws Exception {
                Notice notice = new Gson().fromJson(response, Notice.class);
                if (isRefresh) {
                    // An empty first page hides the list and shows the empty-state image.
                    if (notice.getData().isEmpty()) {
                        dataNullView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    mingxiItemAdapter.setNewData(notice.getData());
                    // For example, 13 rows end load-more at once. Exactly 20 rows keep it on, and
                    // the next request is handled by the empty-page branch below.
                    if (notice.getData().size() < 20) {
                        mingxiItemAdapter.loadMoreEnd(true);
                    }
                } else {
                    // An empty appended page ends load-more and shows the all-loaded toast.
                    if (notice.getData().isEmpty()) {
                        mingxiItemAdapter.loadMoreEnd(true);
                        mingxiItemAdapter.loadMoreComplete();
                        Toast.makeText(getActivity(), "已加载全部!", Toast.LENGTH_SHORT).show();
                    } else {

                        mingxiItemAdapter.addData(notice.getData());
                        mingxiItemAdapter.loadMoreComplete();
                    }
                }

            }
        });
    }

    /**
     * A keyword search always fetches page 1 for the cached user id and replaces the whole list;
     * load-more then fetches the search's later pages.
     */
    public void initData(String keyword) {
        this.keyword = keyword;
        page = 1;
        ApiService.getMingxis(1, keyword, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String response) throws Exception {
                Notice notice = new Gson().fromJson(response, Notice.class);
                // The list shows again if an earlier empty page hid it.
                dataNullView.setVisibility(notice.getData().isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(notice.getData().isEmpty() ? View.GONE : View.VISIBLE);
                mingxiItemAdapter.setNewData(notice.getData());
                if (notice.getData().size() < 20) {
                    mingxiItemAdapter.loadMoreEnd(true);
                }
            }
        });
    }
}
