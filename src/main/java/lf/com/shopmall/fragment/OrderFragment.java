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

import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.OrderItemAdapter;
import lf.com.shopmall.entity.Order;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class OrderFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    OrderItemAdapter orderItemAdapter;

    int page = 1;
    private String doStr;
    /**
     * The keyword of the last search, or null while the list shows the type's own orders. Load-more
     * pages whichever the list shows.
     */
    private String keyword;
    @BindView(R.id.data_null)
    ImageView dataNullView;

    /**
     * doStr is kept in the arguments, which a fragment rebuilt by the system gets back, and used as
     * the adapter's second argument and as the type id sent with every page request.
     */
    public static OrderFragment getInstance(String doStr) {
        OrderFragment sf = new OrderFragment();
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
        orderItemAdapter = new OrderItemAdapter(getActivity(), doStr);
        recyclerView.setAdapter(orderItemAdapter);
        orderItemAdapter.setEnableLoadMore(true);
        orderItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number moves forward before the request, so the first load-more after
                // page 1 asks for page 2.
                page = page + 1;
                initData(page, keyword != null ? keyword : doStr, false);
            }
        }, recyclerView);
        orderItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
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
     * Orders are fetched for the user id cached in PCache. With isRefresh true the list is
     * replaced, and with false the page is appended.
     */
    public void initData(int pageIndex, String typeid, boolean isRefresh) {
        ApiService.getOrders(PCache.getUserId(IApplication.getmContext()), pageIndex, typeid, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String response) throws Exception {
                Order order = new Gson().fromJson(response, Order.class);
                if (isRefresh) {
                    // An empty first page hides the list and shows the empty-state image.
                    if (order.getData().isEmpty()) {
                        dataNullView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    orderItemAdapter.setNewData(order.getData());
                    // Twenty rows is taken as a full page. For example, 13 rows end load-more at
                    // once, while 20 leave it on and the next empty page ends it.
                    if (order.getData().size() < 20) {
                        orderItemAdapter.loadMoreEnd(true);
                    }
                } else {
                    // An empty appended page ends load-more and shows the all-loaded toast.
                    if (order.getData().isEmpty()) {
                        orderItemAdapter.loadMoreEnd(true);
                        orderItemAdapter.loadMoreComplete();
                        Toast.makeText(getActivity(), "已加载全部!", Toast.LENGTH_SHORT).show();
                    } else {

                        orderItemAdapter.addData(order.getData());
                        orderItemAdapter.loadMoreComplete();
                    }
                }

            }
        });
    }

    /**
     * A keyword search always fetches page 1 and replaces the whole list; load-more then fetches
     * the search's later pages.
     */
    public void initData(String keyword) {
        this.keyword = keyword;
        page = 1;
        ApiService.getOrders(PCache.getUserId(IApplication.getmContext()), 1, keyword, new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String response) throws Exception {
                Order order = new Gson().fromJson(response, Order.class);
                // The list shows again if an earlier empty page hid it.
                dataNullView.setVisibility(order.getData().isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(order.getData().isEmpty() ? View.GONE : View.VISIBLE);
                orderItemAdapter.setNewData(order.getData());
                if (order.getData().size() < 20) {
                    orderItemAdapter.loadMoreEnd(true);
                }
            }
        });
    }
}
