/*
 * Shows a list of coupon goods. A horizontal category strip filters the list, four sort buttons
 * order it, and it supports pull-to-refresh and page-by-page load-more. onCreate reads a category
 * id and position from the Intent and parses the cached home categories, then initHot builds both
 * lists and starts the first fetch. Every fetch goes through initShopData using the shared fields
 * cid, page, order and sort: a refresh replaces the adapter's items, while a later page appends to
 * them. Item taps open login, share or detail screens. shareDialog and shareDialogAvatar fetch a
 * share picture and show it through a delayed Handler message.
 */
package lf.com.shopmall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.HomeHotItemAdapter;
import lf.com.shopmall.adapter.HomeItemAdapter;
import lf.com.shopmall.entity.HomeData;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.NetWorkUtils;
import lf.com.shopmall.utils.SDFileHelper;
import lf.com.shopmall.utils.ScreenUtils;

import org.json.JSONObject;

public class TicketListActivity extends BaseActivity {
    @BindView(R.id.volume)
    TextView volume;
    @BindView(R.id.default_btn)
    TextView defaultBtn;
    @BindView(R.id.nice)
    TextView nice;
    @BindView(R.id.big)
    TextView big;
    @BindView(R.id.hot_recyclerView)
    RecyclerView hotRecyclerView;
    HomeHotItemAdapter jpHotItemAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    HomeItemAdapter homeItemAdapter;
    /**
     * Index from the Intent in the category list before the "全部" entry is prepended, so onCreate's
     * selectCategory call adds 1 to it.
     */
    int position;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    LinearLayoutManager linearLayoutManager;
    Ticket ticket;
    /**
     * 1-based page of the current query: every new category, sort or pull-to-refresh resets it to
     * 1, and each load-more increments it.
     */
    int page=1;
    /**
     * Category id sent with each fetch; the prepended "全部" entry sets it to "0".
     */
    String cid;
    SVProgressHUD svProgressHUD;
    /**
     * Id of the active sort button. It starts at 0, so the first tap on any button, default_btn
     * included, is not treated as a repeat.
     */
    int curselectId;
    /**
     * Stays null until a sort button is pressed; null or empty values are passed to getTickets
     * unchanged.
     */
    String order;
    String sort;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.ticket_list);
        svProgressHUD=new SVProgressHUD(this);
        cid = getIntent().getStringExtra("cid");
        position=getIntent().getIntExtra("position",0);
        // PCache.getHomeCates must hold HomeData JSON; the type list parsed here is modified by
        // initHot.
        HomeData homeData=new Gson().fromJson(PCache.getHomeCates(this),HomeData.class);
        initHot(homeData.getData().getType());
    }


    /**
     * Prepends a "全部" entry with id "0" to the given list itself, so strip indexes are one higher
     * than the Intent's position. For example, position 2 highlights strip index 3.
     */
    public void initHot(List<HomeData.DataBean.TypeBean> typeBeanList){
        HomeData.DataBean.TypeBean typeBean=new HomeData.DataBean.TypeBean();
        typeBean.setId("0");
        typeBean.setTitle("全部");
        typeBeanList.add(0,typeBean);
        jpHotItemAdapter=new HomeHotItemAdapter(this);
        jpHotItemAdapter.replaceData(typeBeanList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        hotRecyclerView.setLayoutManager(linearLayoutManager);
        hotRecyclerView.setAdapter(jpHotItemAdapter);
        // Must run after the adapter and linearLayoutManager are assigned, because selectCategory
        // uses both.
        selectCategory(position+1);
        hotRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This position is already a strip index that counts "全部", so unlike onCreate it
                // is used without adding 1.
                HomeData.DataBean.TypeBean typeBean=(HomeData.DataBean.TypeBean)adapter.getData().get(position);
                cid=typeBean.getId();
                // Resetting before the refresh makes the next load-more request page 2 of the new
                // category.
                page=1;
                initShopData(true,page,cid,order ,sort);
                selectCategory(position);
            }
        });

        homeItemAdapter = new HomeItemAdapter(this);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this);
        listLayoutManager.setSmoothScrollbarEnabled(true);
        listLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(homeItemAdapter);
        // The refresh layout's own load-more is off; paging comes only from the adapter's
        // load-more listener below.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                initShopData(true,page,cid,order ,sort);
            }
        });
        homeItemAdapter.setEnableLoadMore(true);
        homeItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request is sent, and the request uses the
                // current cid, order and sort.
                page++;
                initShopData(false,page,cid,order ,sort);
            }
        }, recyclerView);
        homeItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Ticket.DataBean data = (Ticket.DataBean) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.share_avatar:
                    case R.id.share_linear:
                        // A false result means no login token, so the user is sent to
                        // LoginActivity instead of sharing.
                        if (!PCache.getToken(IApplication.getmContext())) {
                            Intent intent = new Intent(TicketListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TicketListActivity.this, ShareActivity.class);
                            intent.putExtra("extra_id", data.getNum_iid());
                            intent.putExtra("type","ticket");
                            startActivity(intent);
                        }
                        break;
                    case R.id.coupon_info:
                        case R.id.coupon:
                    case R.id.share_coupon:
                        // An empty or null go_view marks the coupon as gone, so a toast replaces
                        // the detail screen.
                        if(TextUtils.isEmpty(data.getGo_view())){
                            Toast.makeText(TicketListActivity.this, "您来晚了,优惠券已被抢光！", Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(TicketListActivity.this, DetailActivity.class);
                            intent.putExtra("numiid", data.getNum_iid());
                            intent.putExtra("type","ticket");
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        homeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only whole-item taps check connectivity; the child-view taps above do not.
                if (!NetWorkUtils.isNetworkConnected(TicketListActivity.this.getActivity())) {
                    showToast(getString(R.string.network_none));
                } else {
                    Ticket.DataBean data = (Ticket.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(TicketListActivity.this.getActivity(), DetailActivity.class);
                    intent.putExtra("numiid", data.getNum_iid());
                    intent.putExtra("type","ticket");
                    startActivity(intent);
                }
            }
        });

        // First fetch: page 1 of the Intent's cid, with order and sort still null.
        initShopData(true,page,cid,order ,sort);


    }

    /**
     * Highlights the strip item and scrolls so the item before it sits at the left edge, clamping
     * to 0. For example, position 3 scrolls to index 2, and position 0 scrolls to 0.
     */
    public void selectCategory(int position){
        jpHotItemAdapter.setPosition(position);
        linearLayoutManager.scrollToPositionWithOffset(position-1<0?0:position-1,0);
        linearLayoutManager.setStackFromEnd(true);
    }

    /**
     * The page parameter shadows the field. On refresh, setNewData replaces all rows and stops the
     * pull-to-refresh spinner. Otherwise an empty page calls loadMoreEnd(true) to stop further
     * paging, and a non-empty page is appended before loadMoreComplete. Each response overwrites
     * the ticket field.
     */
    public void initShopData(boolean isRefresh,int page ,String cids,String order,String sort){
        ApiService.getTickets(page,cids,order,sort,new DefaultCallBack(this,false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                ticket=new Gson().fromJson(json,Ticket.class);
                if (isRefresh) {
                    homeItemAdapter.setNewData(ticket.getData());
                    refreshLayout.finishRefresh();
                } else {
                    if (ticket.getData().isEmpty()) {
                        Toast.makeText(TicketListActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        homeItemAdapter.loadMoreEnd(true);
                    } else {
                        homeItemAdapter.addData(ticket.getData());
                        homeItemAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }


    /**
     * A tap on the button that is already active returns early, with no refetch. Any other tap
     * sets order and sort, repaints the buttons and refetches page 1 of the same cid. For example,
     * nice sends "price-BInt2" with "asc", and the other three send an empty sort.
     */
    @OnClick({R.id.default_btn, R.id.volume, R.id.nice, R.id.big})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.volume:
                if(curselectId==R.id.volume){
                    return;
                }
                curselectId=R.id.volume;
                order="volume";
                sort="";
                resetSortColors();
                volume.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.default_btn:
                if(curselectId==R.id.default_btn){
                    return;
                }
                curselectId=R.id.default_btn;
                order="";
                sort="";
                resetSortColors();
                defaultBtn.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.nice:
                if(curselectId==R.id.nice){
                    return;
                }
                curselectId=R.id.nice;
                order="price-BInt2";
                sort="asc";
                resetSortColors();
                nice.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.big:
                if(curselectId==R.id.big){
                    return;
                }
                curselectId=R.id.big;
                order="BInt2";
                sort="";
                resetSortColors();
                big.setTextColor(getResources().getColor(R.color.red));
                break;
        }
        // Shared by all four cases; the early returns above skip it.
        page=1;
        initShopData(true,page,cid,order ,sort);
    }

    /**
     * Paints all four buttons color_0 so that only the newly chosen one ends up red.
     */
    private void resetSortColors() {
        defaultBtn.setTextColor(getResources().getColor(R.color.color_0));
        volume.setTextColor(getResources().getColor(R.color.color_0));
        nice.setTextColor(getResources().getColor(R.color.color_0));
        big.setTextColor(getResources().getColor(R.color.color_0));
    }

    /**
     * Choice 0 requests a generated share picture and passes its URL to shareDialogAvatar; the
     * handler later dismisses the HUD shown here. Choice 1 sends the title and goview joined as
     * plain text through a chooser.
     */
    public void shareDialog(final String title, final String numId, final String goview) {
        new AlertDialog.Builder(getActivity()).setItems(R.array.pick_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        svProgressHUD.showWithStatus("图文生成中...");
                        ApiService.shareImg(numId,new DefaultCallBack(getActivity(),false) {
                            @Override
                            public void onSuccessResult(String json) throws Exception {
                                JSONObject jsonObject=new JSONObject(json);
                                // Expects the data.share_img shape; a missing key makes
                                // getJSONObject or getString throw inside onSuccessResult.
                                String url=jsonObject.getJSONObject("data").getString("share_img");
                                // The goods id also names the picture a save writes.
                                shareDialogAvatar(numId,url);
                            }
                        });
                        break;
                    case 1:
                        Intent textIntent = new Intent(Intent.ACTION_SEND);
                        textIntent.setType("text/plain");
                        textIntent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
                        // The two strings are joined with no separator; title "A" and goview "B"
                        // give "AB".
                        textIntent.putExtra(Intent.EXTRA_TEXT,title+""+goview);
                        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(textIntent, title));
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Holds the latest avatar dialog. The submit listener and handleMessage read this field, not
     * msg.obj.
     */
    Dialog dialog;

    /**
     * Builds a dialog with the share picture sized to four fifths of the screen height. Its submit
     * button saves the picture under numId and then closes the dialog. Showing is deferred by 1000
     * ms through handler message 1, which also hides the progress HUD.
     */
    public void shareDialogAvatar(final String numId, final String url) {
        dialog = new Dialog(getActivity(), R.style.update_dialog);
        View view = View.inflate(getActivity(), R.layout.share_dialog_avatar, null);
        ImageView avatar = view.findViewById(R.id.avatar);
        // Integer arithmetic: a 1920 px tall screen gives 1920*4/5 = 1536 px.
        LinearLayout.LayoutParams paramsRe = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getDeviceHeightPx(this) * 4/5);
        avatar.setLayoutParams(paramsRe);
        TextView submit = view.findViewById(R.id.submit);
        GlideImageLoader.displayImage(getActivity(), url, avatar);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SDFileHelper(getActivity()).savePicture(numId,url);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Message message=new Message();
        message.what=1;
        message.obj=dialog;
        handler.sendMessageDelayed(message,1000);
    }
    /**
     * what 1 hides the HUD and shows the dialog; what 2 ends the app's process.
     */
    final Handler handler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                svProgressHUD.dismiss();
                dialog.show();
            }
            if (msg.what == 2) {
                    android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    /**
     * Returns this activity, so code in anonymous classes can pass a Context without writing
     * TicketListActivity.this.
     */
    public Context getActivity() {
        return this;
    }
}
