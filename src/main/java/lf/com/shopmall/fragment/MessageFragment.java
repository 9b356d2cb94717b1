/*
 * Shows a paged list of notices for one title, set once through getInstance and sent with every
 * request. The first page is loaded when the view is built, scrolling to the end requests the next
 * page and appends it, and tapping a notice opens MessageDetailActivity with that notice as an
 * extra. The submit button asks the server to delete the title's messages and on success reloads
 * page 1.
 */
package lf.com.shopmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.R;
import lf.com.shopmall.adapter.MessageItemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.MessageDetailActivity;

public class MessageFragment extends Fragment {
    private String mTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.submit)
    TextView submit;

    MessageItemAdapter messageItemAdapter;
    /**
     * One-based page number, moved forward by load-more and set back to 1 by the view setup and by
     * initData(String).
     */
    int page=1;
    /**
     * The title is kept in the arguments, which a fragment rebuilt by the system gets back, and
     * is sent as the query for every fetch and for the delete.
     */
    public static MessageFragment getInstance(String title) {
        MessageFragment sf = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by getInstance; a fragment built another way has no arguments
        // and would fail here.
        mTitle = getArguments().getString("title");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.message_list, null);
        ButterKnife.bind(this, v);
        initView();
        return v;
    }


    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        messageItemAdapter=new MessageItemAdapter(getActivity());
        recyclerView.setAdapter(messageItemAdapter);
        // The listener below advances page before each request, so the first scroll to the end
        // asks for page 2.
        messageItemAdapter.setEnableLoadMore(true);
        messageItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                initData(page,mTitle,false);
            }
        }, recyclerView);
        messageItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Notice.DataBean dataBean=(Notice.DataBean)adapter.getData().get(position);
                Intent intent=new Intent(getActivity(),MessageDetailActivity.class);
                // putExtra only accepts this notice bean because Notice.DataBean is Serializable
                // or Parcelable.
                intent.putExtra("extra_json",dataBean);
                startActivity(intent);
            }
        });
        // A rebuilt view starts again from the first page.
        page=1;
        initData(page,mTitle,true);
    }

    /**
     * isRefresh is read inside the callback, after the request returns, to decide between
     * replacing and appending. The page parameter shadows the field.
     */
    public void initData(int page,String title,boolean isRefresh){
        ApiService.getMsgs(page,title,new DefaultCallBack(getActivity(),false) {
            @Override
            public void onSuccessResult(String result) throws Exception {
                Notice notice = new Gson().fromJson(result, Notice.class);
                if(isRefresh){
                    messageItemAdapter.setNewData(notice.getData());
                    // Fewer than 20 notices on a fresh load ends paging. For example, 7 notices
                    // show with no load-more, while exactly 20 allow another request.
                    if(notice.getData().size()<20){
                        messageItemAdapter.loadMoreEnd(true);
                    }
                }else{
                    // An empty further page ends paging and shows a toast; the empty list is still
                    // appended before the spinner is stopped.
                    if(notice.getData().isEmpty()){
                        messageItemAdapter.loadMoreEnd(true);
                        Toast.makeText(getActivity(),"已全部加载!",Toast.LENGTH_SHORT).show();
                    }
                    messageItemAdapter.addData(notice.getData());
                    messageItemAdapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Reloads page 1 and sets the page field back to it, so a later load-more asks for page 2.
     */
    public void initData(String title){
        page=1;
        ApiService.getMsgs(1,title,new DefaultCallBack(getActivity(),false) {
            @Override
            public void onSuccessResult(String result) throws Exception {
            Notice notice = new Gson().fromJson(result, Notice.class);
            messageItemAdapter.setNewData(notice.getData());
                // Same 20-item rule as a fresh load in initData(int, String, boolean).
                if(notice.getData().size()<20){
                    messageItemAdapter.loadMoreEnd(true);
                }
            }
        });
    }




    /**
     * Deleting uses the same title as the list, so only that title's notices are cleared before
     * the reload.
     */
    @OnClick({R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                ApiService.deleteMsgs(mTitle,new DefaultCallBack(getActivity()) {
                    @Override
                    public void onSuccessResult(String result) throws Exception {
                        Toast.makeText(getActivity(),"清空成功!",Toast.LENGTH_SHORT).show();
                        // Reloads through initData(String), which also puts page back to 1.
                        initData(mTitle);
                    }
                });
                break;
        }
    }

}
