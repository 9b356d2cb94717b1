/*
 * Shows a screen of categories and a paged product list loaded from ApiService.getHighShops, with
 * sort headers and share actions. Category taps, sort-header taps, pull-to-refresh and load-more
 * all write the shared fields page, cid, order and sort and then call initData, which either
 * replaces the list and toggles the empty-state image (refresh) or appends a page (load-more).
 * initCate fills both horizontal category strips, and only the text strip gets an extra leading
 * entry. Sharing runs shareDialog, then shareImg, then shareDialogAvatar, and a handler message
 * shows the finished dialog one second later. onDestroy clears the static instance and any pending
 * handler messages.
 */
package lf.com.shopmall.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import lf.com.shopmall.IApplication;
import lf.com.shopmall.MainActivity;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.JPHotItemAdapter;
import lf.com.shopmall.adapter.JPHotItemRoundAdapter;
import lf.com.shopmall.adapter.JPItemAdapter;
import lf.com.shopmall.entity.HighShop;
import lf.com.shopmall.entity.HighShopCate;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.ShareActivity;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.SDFileHelper;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.utils.StatusBarUtil;

import org.json.JSONObject;

public class TwoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Single shared instance handed out by getInstance; onDestroy sets it back to null so the next
     * getInstance call builds a new fragment.
     */
    private static TwoFragment instance = null;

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
    @BindView(R.id.zonghe)
    TextView zonghe;
    @BindView(R.id.volume)
    TextView volume;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.avatar_price)
    ImageView avatarPrice;
    @BindView(R.id.price_linear)
    LinearLayout priceLinear;
    @BindView(R.id.data)
    LinearLayout data;
    @BindView(R.id.data_null)
    ImageView data_null;

    /**
     * The text category strip; its adapter data has an extra id "0" entry at index 0 (see
     * initCate).
     */
    JPHotItemAdapter jpHotItemAdapter;
    JPHotItemRoundAdapter jpHotItemRoundAdapter;
    JPItemAdapter jpItemAdapter;
    LinearLayoutManager linearLayoutManager;
    HighShop highShop;
    HighShopCate highShopCate;
    /**
     * page starts at 1, is incremented only by load-more, and is reset to 1 by every refresh path.
     * curselectId holds the id of the last chosen volume or comprehensive header so that a repeat
     * tap on it is ignored.
     */
    int page = 1, curselectId;
    /**
     * These start as null, so the first request from initHot sends null for cid, order and sort.
     */
    String cid, order, sort;
    SVProgressHUD svProgressHUD;
    /**
     * Holds the most recent share-image dialog; the handler shows whatever this field holds when
     * its message arrives.
     */
    Dialog dialog;

    /**
     * Starts false, so the first price tap sorts "asc", the second "desc", and so on alternately.
     */
    boolean isUpPrice;


    /**
     * Builds the instance lazily on first call and returns the same object on each call until
     * onDestroy clears it.
     */
    public static TwoFragment getInstance() {
        if (instance == null)
            instance = new TwoFragment();
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_two, container, false);
        // Must run before initHot, because initHot dereferences the @BindView fields filled here.
        ButterKnife.bind(this, view);
        StatusBarUtil.immersive(getActivity());
        // Pads the top container so its content sits below the status bar after the immersive call
        // above.
        StatusBarUtil.setPaddingSmart(getActivity(), pop_main);

        zonghe.setOnClickListener(this);
        volume.setOnClickListener(this);
        price.setOnClickListener(this);
        priceLinear.setOnClickListener(this);

        initHot();
        return view;
    }

    /**
     * Wires the three recycler views and the refresh listener, then starts the category request
     * and the first page request. Both requests run independently, and their callbacks fill
     * separate adapters.
     */
    public void initHot() {

        jpHotItemAdapter = new JPHotItemAdapter(
                getActivity());
        svProgressHUD = new SVProgressHUD(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        hotRecyclerView.setLayoutManager(linearLayoutManager);
        hotRecyclerView.setAdapter(jpHotItemAdapter);
        hotRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {

                        jpHotItemAdapter.setPosition(position);
                        HighShopCate.DataBean typeBean = (HighShopCate.DataBean) adapter
                                .getData().get(position);
                        // A new category keeps the current order and sort but restarts paging from
                        // page 1 as a refresh, so the list is replaced rather than appended.
                        cid = typeBean.getId();
                        page = 1;
                        initData(page, cid, order, sort, true);

                        // Scrolls so the chip before the tapped one sits at the left edge and one
                        // earlier chip stays visible. Tapping position 3 scrolls to position 2;
                        // tapping position 0 gives -1, which is clamped to 0.
                        int scrollPosition = position - 1;
                        if (scrollPosition < 0) {
                            scrollPosition = 0;
                        }
                        linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                        //将该position置顶,如果该position过底部时无效
                        linearLayoutManager.setStackFromEnd(true);

                    }
                });


        jpItemAdapter = new JPItemAdapter(
                getActivity());
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(
                getActivity());
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(jpItemAdapter);
        // Paging for the product list comes from this adapter listener, not from the refresh
        // layout, whose own load-more is turned off below.
        jpItemAdapter.setEnableLoadMore(true);

        jpItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The field is advanced before the request, so the next page number is already
                // stored when the response arrives; initData only receives it as a parameter and
                // never changes the field.
                page += 1;
                initData(page, cid, order, sort, false);

            }
        }, recyclerView);
        jpItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Without a token, any child tap opens the login screen and nothing else happens.
                if (!PCache.getToken(IApplication.getmContext())) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    HighShop.DataBean dataBean = (HighShop.DataBean) adapter.getData().get(position);

                    switch (view.getId()) {

                        case R.id.share_avatar:
                        case R.id.share_linear:
                            if (!PCache.getToken(IApplication.getmContext())) {
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        ShareActivity.class);
                                // ShareActivity receives the item's num_iid under "extra_id" and
                                // the type "high".
                                intent.putExtra("extra_id", dataBean
                                        .getNum_iid());
                                intent.putExtra("type", "high");

                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        });
        jpItemAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {
                        // A tap on the row itself opens the detail screen with no login check and
                        // passes "numiid" plus type "high".
                        HighShop.DataBean taobaoData = (HighShop.DataBean) adapter
                                .getData().get(position);

                        Intent intent = new Intent(getActivity(),
                                DetailActivity.class);
                        intent.putExtra("numiid", taobaoData.getNum_iid());
                        intent.putExtra("type", "high");
                        startActivity(intent);

                    }
                });
        // Only pull-to-refresh is handled by this layout; loading more is left to the adapter
        // listener set above.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);//设置了内容不满一页时是否可以上拉加载更多
        refreshLayout.setEnableLoadmore(false);// 设置是否开启上啦加载功能
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Pull-to-refresh keeps the current category and sort and reloads from page 1.
                page = 1;
                initData(page, cid, order, sort, true);

            }
        });

        // The round image strip only marks the tapped position; its taps start no request.
        jpHotItemRoundAdapter = new JPHotItemRoundAdapter(
                getActivity());
        LinearLayoutManager hotImageLayoutManager = new LinearLayoutManager(
                getActivity());
        hotImageLayoutManager
                .setOrientation(LinearLayoutManager.HORIZONTAL);
        hotImageLayoutManager.setSmoothScrollbarEnabled(true);
        hotImageLayoutManager.setAutoMeasureEnabled(true);
        hotImageRecyclerView.setLayoutManager(hotImageLayoutManager);
        hotImageRecyclerView.setAdapter(jpHotItemRoundAdapter);
        hotImageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        jpHotItemRoundAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {

                        jpHotItemRoundAdapter.setPosition(position);

                    }
                });

        initCate();
        // Runs with page 1 and, on first creation, null cid, order and sort.
        initData(page, cid, order, sort, true);

    }

    /**
     * Parses the category response and gives the list to the round strip first. It then inserts an
     * entry with id "0" at index 0 and gives the list to the text strip, so only the text strip
     * has that leading entry.
     */
    public void initCate() {
        ApiService.getHighShopsCates(new DefaultCallBack(getActivity(), false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                highShopCate = new Gson().fromJson(json,
                        HighShopCate.class);

                jpHotItemRoundAdapter.replaceData(
                        highShopCate.getData());

                // Tapping this first chip sets cid to "0" for the next request.
                HighShopCate.DataBean dataBean = new HighShopCate.DataBean();
                dataBean.setId("0");
                dataBean.setTitle("全部");

                List<HighShopCate.DataBean> dataBeanList = highShopCate.getData();
                dataBeanList.add(0, dataBean);

                jpHotItemAdapter.replaceData(dataBeanList);
            }


        });
    }

    /**
     * The page and cids parameters shadow the fields, so this method never writes the page or cid
     * fields. When isRefresh is true, the host activity must be a MainActivity, because its
     * progress HUD is shown and handed to the callback. When isRefresh is false, no HUD is shown
     * and results are appended.
     */
    public void initData(int page, String cids, String order, String sort, boolean isRefresh) {

        if (isRefresh) {
            ((MainActivity) getActivity()).getSvProgressHUD().showWithStatus(getActivity().getString(R.string.wait));
            ApiService.getHighShops(page, cids, order, sort, "", new DefaultCallBack(getActivity(), ((MainActivity) getActivity()).getSvProgressHUD()) {

                @Override
                public void onSuccessResult(String json) throws Exception {
                    highShop = new Gson().fromJson(json,
                            HighShop.class);

                    // An empty first page hides the list container and shows the empty image. The
                    // adapter's old items are left in place but hidden.
                    if (highShop.getData().isEmpty()) {

                        data.setVisibility(View.GONE);
                        data_null.setVisibility(View.VISIBLE);
                    } else {
                        data.setVisibility(View.VISIBLE);
                        data_null.setVisibility(View.GONE);
                        jpItemAdapter.setNewData(
                                highShop.getData());
                    }
                    // Called after both the empty and non-empty branches, so the pull-to-refresh
                    // indicator always stops on success.
                    refreshLayout.finishRefresh();// 结束刷新
                }


            });
        } else {

            ApiService.getHighShops(page, cids, order, sort, "", new DefaultCallBack(getActivity(), false) {
                @Override
                public void onSuccessResult(String json) throws Exception {
                    highShop = new Gson().fromJson(json,
                            HighShop.class);


                    // An empty page ends load-more and shows a toast. The addData call below then
                    // appends nothing.
                    if (highShop.getData().isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.loading_confrim), Toast.LENGTH_SHORT).show();
                        jpItemAdapter.loadMoreEnd(true);
                    }
                    jpItemAdapter.addData(
                            highShop.getData());
                    // Reached on both branches, so the current load-more request is marked
                    // finished even after an empty page.
                    jpItemAdapter.loadMoreComplete();

                }
            });
        }
    }


    /**
     * A tap on the volume or comprehensive header that is already selected returns early with no
     * request. Price taps always go through and flip the direction. Every path that reaches the
     * end resets page to 1, clears cid to "", and refreshes, so choosing a sort drops the category
     * filter.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.zonghe:
                if (curselectId != R.id.zonghe) {
                    curselectId = R.id.zonghe;
                } else {
                    return;
                }
                resetSortColors();
                zonghe.setTextColor(getResources().getColor(
                        R.color.red));
                avatarPrice
                        .setImageResource(R.drawable.high_price_off);
                // The comprehensive sort sends an empty order. The sort field is not changed here,
                // so any earlier "asc" or "desc" is still sent.
                order = "";
                break;
            case R.id.volume:
                if (curselectId != R.id.volume) {
                    curselectId = R.id.volume;
                } else {
                    return;
                }
                resetSortColors();
                volume.setTextColor(getResources().getColor(R.color.red));
                avatarPrice
                        .setImageResource(R.drawable.high_price_off);
                order = "volume";
                break;
            case R.id.price:
            case R.id.price_linear:

                // Clearing the selection lets a following tap on the volume or comprehensive
                // header pass its repeat check.
                curselectId = 0;
                order = "price";
                resetSortColors();
                price.setTextColor(getResources().getColor(
                        R.color.red));
                // isUpPrice records the direction just applied. Example: when it is false, this
                // tap sends "asc", sets it to true and shows the up arrow; the next tap sends
                // "desc".
                if (isUpPrice) {

                    sort = "desc";
                    isUpPrice = false;
                    avatarPrice.setImageResource(R.drawable.high_price_down);
                } else {

                    sort = "asc";
                    isUpPrice = true;
                    avatarPrice
                            .setImageResource(R.drawable.high_price_up);
                }
                break;
            default:
                break;

        }
        // Reached on every branch that does not return early, including the default branch.
        page = 1;
        cid = "";

        initData(page, cid, order, sort, true);
    }

    /**
     * Paints all three headers with the neutral color so the caller can then mark just the chosen
     * one red.
     */
    private void resetSortColors() {

        zonghe.setTextColor(getResources().getColor(
                R.color.color_0));
        volume.setTextColor(getResources().getColor(
                R.color.color_0));
        price.setTextColor(getResources().getColor(
                R.color.color_0));
    }

    /**
     * Shows a two-item picker from R.array.pick_share. Index 0 builds a share image on the server,
     * and index 1 shares title + goview as plain text and copies it to the clipboard. Index 0 uses
     * svProgressHUD, which is created in initHot, so this method needs initHot to have run first.
     */
    public void shareDialog(String title, String numId, String goview) {
        //产生一个Builder对象
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.pick_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                svProgressHUD
                                        .showWithStatus("图文生成中...");

                                // The response must hold data.share_img. A missing key makes
                                // JSONObject throw, and the exception propagates out of
                                // onSuccessResult, which declares throws Exception.
                                ApiService.shareImg(numId, new DefaultCallBack(getActivity(), false) {
                                    @Override
                                    public void onSuccessResult(String json) throws Exception {
                                        JSONObject root = new JSONObject(json);
                                        JSONObject jdata = root.getJSONObject("data");
                                        String shareImg = jdata.getString("share_img");
                                        shareDialogAvatar(numId, shareImg);
                                    }
                                });
                                break;
                            case 1:
                                // The shared text is title followed directly by goview, with no
                                // separator. The chooser is titled with title alone.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
                                intent.putExtra(Intent.EXTRA_TEXT, (title + goview));
                                // NEW_TASK lets the chooser start as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 设置弹出框标题
                                startActivity(Intent.createChooser(intent, title));
                                // 把分享内容复制到粘贴板
                                ClipboardManager cm = (ClipboardManager) getActivity()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clipboard gets exactly the same text that was sent to the
                                // chooser.
                                cm.setText(title + goview);
                                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds the image dialog but does not show it. A message is posted, and the handler shows the
     * dialog and dismisses the HUD one second later. Each call overwrites the dialog field, so the
     * handler shows the dialog from the latest call.
     */
    public void shareDialogAvatar(String numId, String url) {

        dialog = new Dialog(getActivity(), R.style.update_dialog);

        View view = View.inflate(getActivity(), R.layout.share_dialog_avatar, null);
        ImageView avatar = view.findViewById(R.id.avatar);

        // The image height is four fifths of the screen height in integer pixels, e.g. 1920 * 4 /
        // 5 = 1536.
        LinearLayout.LayoutParams paramsRe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getDeviceHeightPx(getActivity()) * 4 / 5);
        avatar.setLayoutParams(paramsRe);

        TextView submit = view.findViewById(R.id.submit);
        // The image request starts now, so loading overlaps the one-second delay before the dialog
        // appears.
        GlideImageLoader.displayImage(getActivity(), url, avatar);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes numId and the image URL to SDFileHelper.savePicture, then closes the
                // dialog.
                new SDFileHelper(getActivity()).savePicture(numId, url);
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);

        // what = 1 is the only case the handler acts on. The handler reads the dialog field and
        // ignores obj.
        Message message = new Message();
        message.what = 1;
        message.obj = dialog;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. For message 1, it dismisses the progress HUD opened in shareDialog
     * and shows the current dialog field.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    svProgressHUD.dismiss();
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {

        // Clears the static reference so getInstance returns a new fragment after this one is
        // destroyed.
        if (instance != null) {
            instance = null;
        }
        // A share image still pending would show its dialog for a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
