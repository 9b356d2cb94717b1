/*
 * Shows a paged list of orders to review, fetched through ApiService.getOrderConfrims with the
 * title argument and an optional keyword, and opens a detail screen for a tapped row. Every fresh
 * load (first view, submitted search, cleared search, return from detail) sets page to 1 and
 * replaces the adapter's data. Load-more raises page and appends the rows. contentStr carries the
 * active keyword into every one of these requests, so later pages and reloads stay within the same
 * search.
 */
package lf.com.shopmall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.R;
import lf.com.shopmall.adapter.OrderConfrimItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.OrderConfrimDetailActivity;
import lf.com.shopmall.utils.ScreenUtils;

/**
 * 审核订单
 */
public class OrderConfrimFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    OrderConfrimItemAdapter orderConfrimItemAdapter;

    /**
     * Page number of the last request, starting at 1; load-more raises it before asking, so after
     * two load-more calls the next request is for page 3.
     */
    int page = 1;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.clear_edit)
    ImageView imageView;
    @BindView(R.id.content)
    EditText content;
    /**
     * Last submitted keyword, where "" means no filter; it is sent as order_info on every request,
     * including load-more and the reload after the detail screen.
     */
    String contentStr = "";
    private String mTitle;

    /**
     * mTitle, kept in the arguments so that a fragment rebuilt by the system gets it back, is sent
     * as the second argument of getOrderConfrims, passed to the adapter, and handed to the detail
     * screen as "extra_id".
     */
    public static OrderConfrimFragment getInstance(String title) {
        OrderConfrimFragment sf = new OrderConfrimFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        sf.setArguments(args);
        return sf;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_confrim_list, null);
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
        orderConfrimItemAdapter = new OrderConfrimItemAdapter(getActivity(), mTitle);
        recyclerView.setAdapter(orderConfrimItemAdapter);
        orderConfrimItemAdapter.setEnableLoadMore(true);
        orderConfrimItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The page is raised before the request, and the current keyword is reused so that
                // appended rows belong to the same search as the rows already shown.
                page = page + 1;
                initData(page, contentStr, false, false);
            }
        }, recyclerView);
        orderConfrimItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far, so rows appended by load-more open correctly too.
                Notice.DataBean dataBean = (Notice.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), OrderConfrimDetailActivity.class);
                intent.putExtra("extra_json",dataBean);
                intent.putExtra("extra_id",mTitle);
                // Request code 200 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent, 200);

            }
        });
        orderConfrimItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id submit opens the detail screen, the same way a tap
                // on the whole row does; other child clicks are ignored.
                if (view.getId() == R.id.submit){
                    Notice.DataBean dataBean = (Notice.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(getActivity(), OrderConfrimDetailActivity.class);
                    intent.putExtra("extra_json",dataBean);
                    intent.putExtra("extra_id",mTitle);
                    startActivityForResult(intent, 200);

                }

            }
        });
        // The first load uses page 1 and an empty keyword, which lists everything; a rebuilt view
        // starts again from page 1 with the last submitted keyword.
        page = 1;
        initData(page, contentStr, true, false);
    }


    public void initData(int pageIndex, String order_info, boolean isRefresh, boolean isSearch) {
        // isSearch is passed as DefaultCallBack's second argument, and it is true only for a
        // submitted search.
        ApiService.getOrderConfrims(pageIndex, mTitle, order_info, new DefaultCallBack(getActivity(), isSearch) {
            @Override
            public void onSuccessResult(String response) throws Exception {
                Notice notice = new Gson().fromJson(response, Notice.class);
                // A refresh replaces the list. A page of fewer than 20 rows is taken as the last
                // one: 12 rows ends load-more at once, while exactly 20 rows keeps it on until a
                // later page comes back empty.
                if (isRefresh) {

                    orderConfrimItemAdapter.setNewData(notice.getData());
                    if (notice.getData().size() < 20) {
                        orderConfrimItemAdapter.loadMoreEnd(true);
                    }
                } else {
                    // An empty later page ends load-more and shows a toast; otherwise the rows are
                    // added after the existing ones.
                    if (notice.getData().isEmpty()) {
                        orderConfrimItemAdapter.loadMoreEnd(true);
                        Toast.makeText(getActivity(), "已全部加载!", Toast.LENGTH_SHORT).show();
                    }

                    orderConfrimItemAdapter.addData(notice.getData());
                    orderConfrimItemAdapter.loadMoreComplete();
                }

            }
        });
    }

    @OnClick({R.id.submit, R.id.clear_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_edit:
                // Clearing acts only when a keyword was submitted; if the field holds text that
                // was never submitted, this branch leaves it as it is and sends no request.
                if (!TextUtils.isEmpty(contentStr)) {
                    content.setText("");
                    contentStr = "";
                    page = 1;
                    initData(page, "", true, false);
                }
                break;
            case R.id.submit:
                // Input is trimmed, so whitespace alone counts as empty and is rejected with a
                // toast without any request, and the last submitted keyword stays.
                String strContent = content.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    Toast.makeText(getActivity(), "关键字不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    contentStr = strContent;
                    ScreenUtils.hideKeyboard(getActivity(), view);
                    page = 1;
                    initData(page, contentStr, true, true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the detail screen started with code 200 finishes with
        // RESULT_OK. It goes back to page 1 and keeps the current keyword.
        if (requestCode==200&&resultCode==Activity.RESULT_OK){
            page = 1;
            initData(page, contentStr, true, false);
        }
    }
}
