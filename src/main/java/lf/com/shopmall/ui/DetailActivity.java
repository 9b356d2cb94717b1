/*
 * Shows one product's detail page, chosen by the "numiid" and "type" intent extras; type "ticket",
 * "high" or "jd" picks the list adapter, the detail request and the header filler. onCreate
 * inflates a header view and adds it as the first row of a RecyclerView of related items, then
 * calls initData for the product and initTj for the list. When the detail JSON arrives, it is
 * stored in the shared detail field and one of initView, initViewHigh or initViewJD fills the
 * header. Each of those posts a delayed message whose handler loads the HTML description into the
 * header WebView. The detail and goView fields are read later by the copy, buy and share actions,
 * so those actions depend on the response having arrived, while a scroll listener fades the top
 * bar in as the page scrolls.
 */
package lf.com.shopmall.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;


import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.HomeItemAdapter;
import lf.com.shopmall.adapter.JDItemAdapter;
import lf.com.shopmall.adapter.JPItemAdapter;
import lf.com.shopmall.entity.Detail;
import lf.com.shopmall.entity.HighShop;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.GlideCircleTransform;
import lf.com.shopmall.utils.SDFileHelper;
import lf.com.shopmall.utils.STextUtils;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.utils.StatusBarUtil;
import lf.com.shopmall.widget.ObservableScrollView;
import lf.com.shopmall.widget.PopupWindows;
import lf.com.shopmall.widget.ScrollViewListener;

import org.json.JSONObject;

/**
 * Each instance shows one product; tapping a related item starts a new instance of this activity
 * rather than reloading this one, so each such tap adds a page to the back stack.
 */
public class DetailActivity extends AppCompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tkl)
    TextView tkl;
    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    @BindView(R.id.pop_main)
    FrameLayout pop_main;
    @BindView(R.id.title)
    TextView title;

    /**
     * These header widgets are looked up by hand in onCreate because they live in the separately
     * inflated detail_header view, which is not in the content view when ButterKnife.bind runs.
     */
    LinearLayout share_coupon;
    WebView webView;
    TextView hideWebView;
    ImageView avatar;
    TextView shopTitle;
    TextView coupon_info;
    TextView qhj;
    TextView qhj_tip;
    TextView price;
    TextView volume;
    TextView tjzs;
    LinearLayout tjzs_linear;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Refers to whichever typed adapter onCreate built, and is set only when type is "ticket",
     * "high" or "jd"; initTj and the header setup go through this reference.
     */
    BaseQuickAdapter baseQuickAdapter;
    JPItemAdapter jpItemAdapter;
    HomeItemAdapter homeItemAdapter;
    JDItemAdapter jdItemAdapter;

    /**
     * Holds the share-image dialog built by shareDialogAvatar; the handler's message 1 shows this
     * field, so it must be assigned before that message runs.
     */
    View headerView;
    Dialog dialog;
    String type;
    String numiid;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Starts false and flips on each tap of hideWebView, so the first tap sets it true and makes
     * the WebView visible, and the next tap hides it again.
     */
    boolean isHideWebView;
    SVProgressHUD svProgressHUD;
    PopupWindows popupWindows;
    Detail detail;
    LinearLayoutManager linearLayoutManager;
    /**
     * Scroll offset clamped to the range 0..h by the scroll listener and used to work out the top
     * bar's alpha.
     */
    private int mScrollY = 0;

    /**
     * Purchase URL taken from the detail response (share_url for jd, go_view otherwise); it stays
     * empty until then, and while empty the buy button shows a busy toast instead of opening
     * anything.
     */
    String goView = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the root view explicitly lets the same view object be passed to PopupWindows
        // below.
        View view = View.inflate(this, R.layout.detail, null);
        setContentView(view);
        ButterKnife.bind(this);

        /*
        * 弹出框
        * */
        popupWindows = new PopupWindows(this, view);

        // Both extras are read with no default value, and type is later compared with equals, so
        // the starting intent must supply it.
        numiid = getIntent().getStringExtra("numiid");
        type = getIntent().getStringExtra("type");

        StatusBarUtil.immersive(this, false);
        StatusBarUtil.setPaddingSmart(this, pop_main);

        // This header is added as row 0 of baseQuickAdapter further down, so it scrolls together
        // with the related-items list.
        headerView = View.inflate(this, R.layout.detail_header, null);
        avatar = headerView.findViewById(R.id.avatar);
        shopTitle = headerView.findViewById(R.id.shop_title);
        coupon_info = headerView.findViewById(R.id.coupon_info);
        qhj = headerView.findViewById(R.id.qhj);
        price = headerView.findViewById(R.id.price);
        qhj_tip = headerView.findViewById(R.id.qhj_tip);
        tjzs = headerView.findViewById(R.id.tjzs);
        volume = headerView.findViewById(R.id.volume);
        webView = headerView.findViewById(R.id.webView);
        hideWebView = headerView.findViewById(R.id.hide_webview);
        share_coupon = headerView.findViewById(R.id.share_coupon);
        tjzs_linear = headerView.findViewById(R.id.tjzs_linear);

        svProgressHUD = new SVProgressHUD(this);


        // The three type checks are separate ifs; for the expected values exactly one matches and
        // assigns baseQuickAdapter together with its listeners.
        if (type.equals("ticket")) {
            tkl.setVisibility(View.VISIBLE);
            homeItemAdapter = new HomeItemAdapter(this);
            baseQuickAdapter = homeItemAdapter;

            homeItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Rows are cast to Ticket.DataBean, matching the Ticket list that initTj loads
                    // for type "ticket".
                    Ticket.DataBean dataBean = (Ticket.DataBean) adapter.getData().get(position);
                    switch (view.getId()) {
                        // coupon, coupon_info and share_coupon fall through to one branch that
                        // opens a fresh detail page for the tapped item with type "ticket".
                        case R.id.coupon:
                            /*
                            * 详情
                            * */
                        case R.id.coupon_info:
                        case R.id.share_coupon:
                            Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                            intent.putExtra("numiid", dataBean.getNum_iid());
                            intent.putExtra("type", "ticket");
                            startActivity(intent);
                            break;

                        // share_linear falls through to share_avatar: with no login token
                        // (PCache.getToken false) the user goes to LoginActivity, otherwise
                        // ShareActivity gets the item's num_iid and this page's type.
                        case R.id.share_linear:
                        /*
                         * 分享
                         */
                        case R.id.share_avatar:
                            if (!PCache.getToken(IApplication.getmContext())) {
                                Intent intent1 = new Intent(DetailActivity.this, LoginActivity.class);
                                startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent(DetailActivity.this, ShareActivity.class);
                                intent2.putExtra("extra_id", dataBean.getNum_iid());
                                intent2.putExtra("type", type);
                                startActivity(intent2);
                            }
                            break;


                    }
                }
            });

            // A tap on the row itself also opens that item's detail page in a new instance of this
            // activity.
            homeItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Ticket.DataBean dataBean = (Ticket.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    intent.putExtra("numiid", dataBean.getNum_iid());
                    intent.putExtra("type", "ticket");
                    startActivity(intent);
                }
            });

        }

        // For "high", only the share controls are handled per child view; opening an item's detail
        // goes through the row click.
        if (type.equals("high")) {
            tkl.setVisibility(View.VISIBLE);
            jpItemAdapter = new JPItemAdapter(this);
            baseQuickAdapter = jpItemAdapter;

            jpItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    HighShop.DataBean dataBean = (HighShop.DataBean) adapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.share_linear:
                        /*
                         * 分享
                         */
                        case R.id.share_avatar:
                            if (!PCache.getToken(IApplication.getmContext())) {
                                Intent intent1 = new Intent(DetailActivity.this, LoginActivity.class);
                                startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent(DetailActivity.this, ShareActivity.class);
                                intent2.putExtra("extra_id", dataBean.getNum_iid());
                                intent2.putExtra("type", type);
                                startActivity(intent2);
                            }
                            break;
                    }
                }
            });

            jpItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HighShop.DataBean dataBean = (HighShop.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    intent.putExtra("numiid", dataBean.getNum_iid());
                    intent.putExtra("type", "high");
                    startActivity(intent);
                }
            });
        }

        if (type.equals("jd")) {
            tkl.setVisibility(View.GONE);
            jdItemAdapter = new JDItemAdapter(this);
            baseQuickAdapter = jdItemAdapter;

            jdItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // jd rows are cast to HighShop.DataBean because initTj decodes the jd list
                    // with the HighShop class.
                    HighShop.DataBean dataBean = (HighShop.DataBean) adapter.getData().get(position);
                    switch (view.getId()) {
                        // btn_buy, coupon and coupon_info all fall through to opening the tapped
                        // item's detail with type "jd"; this branch has no share case.
                        case R.id.btn_buy:
                            /*
                             * 详情
                             * */
                        case R.id.coupon:
                        case R.id.coupon_info:
                            Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                            intent.putExtra("numiid", dataBean.getNum_iid());
                            intent.putExtra("type", "jd");
                            startActivity(intent);
                            break;
                    }
                }
            });

            jdItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HighShop.DataBean dataBean = (HighShop.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    intent.putExtra("numiid", dataBean.getNum_iid());
                    intent.putExtra("type", "jd");
                    startActivity(intent);
                }
            });

        }

        // The header is added before setAdapter, making the product header row 0;
        // getData().get(position) in the listeners relies on BaseQuickAdapter passing data
        // positions that skip the header.
        baseQuickAdapter.addHeaderView(headerView);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the enclosing ObservableScrollView carries the scroll, and
        // that scrolling is what drives the top-bar fade listener.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(baseQuickAdapter);

        // Load-more stays disabled because initTj fetches a single page and then ends loading.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);


        hideWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHideWebView) {
                    isHideWebView = false;
                    webView.setVisibility(View.GONE);
                } else {
                    isHideWebView = true;
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        scrollView.setScrollViewListener(new ScrollViewListener() {
            private int lastScrollY = 0;
            // h is the fade distance, 200dp converted to pixels; any offset at or past h gives a
            // fully opaque bar.
            private int h = DensityUtil.dp2px(200);
            // Masking with 0x00ffffff keeps the red's RGB bits and clears its alpha byte, so the
            // listener can supply its own alpha.
            private int color = ContextCompat.getColor(DetailActivity.this, R.color.red) & 0x00ffffff;

            @Override
            public void onScrollChange(ObservableScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 0) {
                    // Runs only while the previous offset was below h; once lastScrollY reaches h,
                    // the bar keeps the last colour set.
                    if (lastScrollY < h) {
                        scrollY = Math.min(h, scrollY);
                        mScrollY = scrollY > h ? h : scrollY;
                        // Multiplication and division bind tighter than <<, so the alpha byte is
                        // mScrollY*255/h moved into bits 24..31. For example, with h = 600 px and
                        // mScrollY = 300, 300*255/600 = 127, giving color | 0x7F000000, a
                        // half-transparent red.
                        pop_main.setBackgroundColor(color | (mScrollY * 255 / h << 24));
                    }

                    // This tests the previous event's offset, so the title in the bar appears or
                    // hides one scroll event after the offset crosses 350 px.
                    if (lastScrollY > 350) {
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.GONE);
                    }

                    // While below h the clamped value is stored, so after a jump past h
                    // lastScrollY equals h and the fade branch is skipped from the next event on.
                    lastScrollY = scrollY;
                }
            }
        });

        // The bar starts fully transparent, so the fade begins from zero alpha before any scroll
        // event arrives.
        pop_main.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(true);// 设置是否可缩放

        webView.getSettings().setBlockNetworkImage(false);//加载网络图片

        webView.setWebChromeClient(new WebChromeClient());//处理JavaScript对话框、网站图标、网站名、状态等

        webView.setWebViewClient(new WebViewClient());//处理各种通知&请求事件

        // JavaScript and DOM storage are enabled for the description HTML that the handler loads
        // into this WebView later.
        webView.getSettings().setJavaScriptEnabled(true);//支持使用JavaScript
        webView.getSettings().setUseWideViewPort(true);//打起宽屏模式

        // Wide viewport, overview mode and the SINGLE_COLUMN layout together let description
        // images widened to 100% fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setDomStorageEnabled(true);//开启DOM存储

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应Webview布局显示

        // Both requests start at once; initData fills the header and initTj fills the related
        // list, and neither waits for the other.
        initData(numiid, type);
        initTj(type);

    }

    public void initData(String numid, final String type) {
        // A null or empty id sends no request, so the header stays unfilled.
        if (!TextUtils.isEmpty(numid)) {
            if (type.equals("jd")) {
                ApiService.getJDDetail(numid, new DefaultCallBack(this) {
                    @Override
                    public void onSuccessResult(String json) throws Exception {
                        detail = new Gson().fromJson(json, Detail.class);
                        goView = detail.getData().getShare_url();
                        initViewJD(detail);
                    }
                });
            } else {
                ApiService.getTBTMDetail(numid, new DefaultCallBack(this) {
                    @Override
                    public void onSuccessResult(String json) throws Exception {
                        // A Gson parse failure shows the ended-offer toast and returns, leaving
                        // the page open.
                        try {
                            detail = new Gson().fromJson(json, Detail.class);

                        } catch (Exception e) {
                            Toast.makeText(DetailActivity.this, "此商品优惠已结束,请查看其他商品！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A response without a data object closes the page and then shows the
                        // toast; finish returns before the activity is destroyed, so the toast
                        // call still runs.
                        if (detail.getData() == null) {
                            finish();
                            Toast.makeText(DetailActivity.this, "此商品优惠已结束,请查看其他商品！", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            goView = detail.getData().getGo_view();
                        }
                        // Type "jd" is handled in the other branch, so only "ticket" and "high"
                        // are dispatched here.
                        if (type.equals("ticket"))
                            initView(detail);
                        if (type.equals("high"))
                            initViewHigh(detail);
                    }
                });
            }
        }

    }

    /**
     * Fills the header for type "ticket" and then posts message 2 with a 2000 ms delay; the
     * handler reads the detail field, which initData set before calling here, to fetch the
     * description.
     */
    public void initView(Detail detail) {
        Glide.with(this).load(detail.getData().getPicurl()).into(avatar);
        shopTitle.setText(detail.getData().getTitle());
        title.setText(detail.getData().getShop_title());
        coupon_info.setText("￥" + detail.getData().getCoupon_info());
        qhj.setText(STextUtils.doubleToStringGrouped(detail.getData().getQhj()));
        price.setText("￥" + detail.getData().getPrice());
        // OR-ing the flag in keeps the paint's existing flags and draws a line through the
        // original price.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        Message message = new Message();
        message.what = 2;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Hides the qhj_tip, price and share_coupon views and shows volume and tjzs instead; here qhj
     * shows the plain price with a ¥ prefix rather than getQhj.
     */
    public void initViewHigh(Detail detail) {
        qhj_tip.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        share_coupon.setVisibility(View.GONE);
        volume.setVisibility(View.VISIBLE);
        tjzs_linear.setVisibility(View.VISIBLE);

        qhj.setText("￥" + detail.getData().getPrice());
        tjzs.setText(detail.getData().getTjzs());

        title.setText(detail.getData().getShop_title());
        shopTitle.setText(detail.getData().getTitle());
        volume.setText("月销量:" + detail.getData().getVolume());

        Glide.with(this).load(detail.getData().getPicurl()).into(avatar);

        Message message = new Message();
        message.what = 3;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * For jd, the bar title shows the product title and shopTitle shows the desc field; message 4
     * makes the handler fetch the description through getJDdescription rather than a plain GET.
     */
    public void initViewJD(Detail detail) {
        Glide.with(this).load(detail.getData().getPicurl()).into(avatar);
        title.setText(detail.getData().getTitle());
        shopTitle.setText(detail.getData().getDesc());
        qhj.setText(STextUtils.doubleToStringGrouped(detail.getData().getQhj()));
        price.setText("￥" + detail.getData().getPrice());
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        coupon_info.setText("￥" + detail.getData().getCoupon_info());

        Message message = new Message();
        message.what = 4;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Loads page 1 of the matching list into baseQuickAdapter: a ticket search sorted "rand", high
     * shops, or jd items. loadMoreEnd(true) closes loading so that no second page is requested.
     */
    public void initTj(String type) {
        if (type.equals("ticket")) {
            ApiService.getSearchTickets(1, "", "rand", "", "", new DefaultCallBack(this, false) {
                @Override
                public void onSuccessResult(String json) throws Exception {
                    Ticket tickets = new Gson().fromJson(json, Ticket.class);
                    baseQuickAdapter.setNewData(tickets.getData());
                    baseQuickAdapter.loadMoreEnd(true);
                }
            });
        }
        if (type.equals("high")) {
            ApiService.getHighShops(1, "", "", "", "", new DefaultCallBack(this, false) {
                @Override
                public void onSuccessResult(String json) throws Exception {
                    HighShop highShop = new Gson().fromJson(json, HighShop.class);
                    baseQuickAdapter.setNewData(highShop.getData());
                    baseQuickAdapter.loadMoreEnd(true);
                }
            });
        }
        if (type.equals("jd")) {
            ApiService.getJDs(1, "", "", "", new DefaultCallBack(this, false) {
                @Override
                public void onSuccessResult(String json) throws Exception {
                    HighShop highShop = new Gson().fromJson(json, HighShop.class);
                    baseQuickAdapter.setNewData(highShop.getData());
                    baseQuickAdapter.loadMoreEnd(true);
                }
            });
        }

    }

    /**
     * ButterKnife routes all six ids here; the share ids use this page's numiid and type rather
     * than a list row.
     */
    @OnClick({R.id.back, R.id.tkl, R.id.share_coupon, R.id.share_linear, R.id.share_avatar, R.id.btn_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tkl:
                // detail is null until initData's callback runs, so a tap before the response
                // arrives, or a tap when tkl is empty, shows a busy toast instead of the dialog.
                if (detail == null || TextUtils.isEmpty(detail.getData().getTkl())) {
                    Toast.makeText(this, "系统繁忙！", Toast.LENGTH_SHORT).show();
                } else {
                    tklDialog();
                }
                break;

            case R.id.share_coupon:
            case R.id.share_linear:
            case R.id.share_avatar:
                /*
                * 分享
                * */
                if (!PCache.getToken(IApplication.getmContext())) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("extra_id", numiid);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            case R.id.btn_buy:
                /*
                * 去购买
                * */
                if (type.equals("jd")) {
                    // For jd, the purchase link is fetched on each tap and opened with
                    // ACTION_VIEW, so goView is not used.
                    ApiService.getJDLink(numiid, new DefaultCallBack(this) {
                        @Override
                        public void onSuccessResult(String json) throws Exception {
                            JSONObject data = new JSONObject(json).getJSONObject("data");
                            Uri uri = Uri.parse(data.getString("link"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                } else {
                    if (TextUtils.isEmpty(goView)) {
                        Toast.makeText(this, "系统繁忙！", Toast.LENGTH_SHORT).show();
                    } else {
                        // goView is opened in that package's BrowserActivity only when
                        // ScreenUtils.checkPackage reports the package present; otherwise the tap
                        // has no effect.
                        if (ScreenUtils.checkPackage(this, "com.taobao.taobao")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(goView);
                            intent.setData(uri);
                            intent.setClassName("com.taobao.taobao",
                                    "com.taobao.browser.BrowserActivity");
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Expects detail and its tkl to be set, which onClick checks first. The dialog shows tkl
     * through the R.string.tkl format, with the product image cropped by GlideCircleTransform, and
     * copy puts tkl on the clipboard and then dismisses the dialog.
     */
    public void tklDialog() {
        // This local dialog is separate from the dialog field; only this method's copy listener
        // dismisses it.
        final Dialog dialog = new Dialog(this, R.style.update_dialog);
        View view = View.inflate(this, R.layout.tkl, null);
        TextView tkl_content = view.findViewById(R.id.tkl_content);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView copy = view.findViewById(R.id.copy);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(detail.getData().getTkl());
                Toast.makeText(DetailActivity.this, "淘口令复制成功！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });


        tkl_content.setText(getString(R.string.tkl, detail.getData().getTkl()));
        Glide.with(this).load(detail.getData().getPicurl()).transform(new GlideCircleTransform(this)).crossFade().into(avatar);


        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Offers two share modes from R.array.pick_share: index 0 asks the server for a share image
     * and hands it to shareDialogAvatar, and index 1 sends title + goview as plain text through a
     * chooser.
     */
    public void shareDialog(final String title, final String numId, final String goview) {
        new AlertDialog.Builder(this)
                .setItems(R.array.pick_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //分享图片
                                svProgressHUD.showWithStatus("图文生成中...");
                                ApiService.shareImg(numId, new DefaultCallBack(DetailActivity.this, false) {
                                    @Override
                                    public void onSuccessResult(String json) throws Exception {
                                        JSONObject data = new JSONObject(json).getJSONObject("data");
                                        String shareImg = data.getString("share_img");
                                        shareDialogAvatar(numId, shareImg);
                                    }
                                });

                                break;
                            case 1:
                                //文本分享
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
                                intent.putExtra(Intent.EXTRA_TEXT, title + goview);
                                // The text has no separator between its parts, so title "A" and
                                // goview "B" are sent as "AB".
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent, title));
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds the image dialog into the dialog field and shows it later: message 1, posted 2000 ms
     * on, dismisses the HUD and shows the field. msg.obj also carries the dialog, but the handler
     * reads the field.
     */
    public void shareDialogAvatar(final String numId, final String url) {
        dialog = new Dialog(this, R.style.update_dialog);
        View view = View.inflate(this, R.layout.share_dialog_avatar, null);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView submit = view.findViewById(R.id.submit);
        Glide.with(this).load(url).into(avatar);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存到本地文件
                new SDFileHelper(DetailActivity.this).savePicture(numId, url);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Message message = new Message();
        message.what = 1;
        message.obj = dialog;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * messages run on the main thread and may touch views; message codes other than 1 to 4 do
     * nothing.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                svProgressHUD.dismiss();
                dialog.show();
            }

            if (msg.what == 2) {
                ApiService.getInstance();
                OkGo.<String>get("http://" + detail.getData().getDetailUrl()).removeAllParams().execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Removes every "var desc=" occurrence and gives each <img tag a
                        // width='100%' attribute, so "<img src=..." becomes "<img width='100%'
                        // src=...", and images scale to the WebView width.
                        String replace = response.body().replace("var desc=", "").replace("<img", "<img width='100%'");
                        String data = "<center>" + replace + "</center>";
                        // A null base URL loads the string as a standalone page, with the encoding
                        // given as UTF-8.
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }
                });
            }
            // Message 3 repeats message 2's request and rewriting for type "high".
            if (msg.what == 3) {
                ApiService.getInstance();
                OkGo.<String>get("http://" + detail.getData().getDetailUrl()).removeAllParams().execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String replace = response.body().replace("var desc=", "").replace("<img", "<img width='100%'");
                        String data = "<center>" + replace + "</center>";
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }
                });
            }

            if (msg.what == 4) {
                ApiService.getJDdescription(detail.getData().getDetailUrl(), new DefaultCallBack(DetailActivity.this, false) {
                    @Override
                    public void onSuccessResult(String json) throws Exception {
                        JSONObject jsonObject = new JSONObject(json);
                        String replace = jsonObject.getString("content").replace("//img", "http://img").replace("data-lazyload", "width='100%' src");
                        String data = "<center>" + replace + "</center>";
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }
                });
            }
        }
    };
}
