/*
 * Shows the account screen: a pull-to-refresh list whose header displays the current user's
 * profile figures and whose rows open other screens. onCreateView binds the fragment layout,
 * inflates the header separately and hands it to initView, which wires click listeners, fills six
 * menu rows and configures the list and refresh layout. refreshUserInfo loads the user by the
 * cached id, writes the parsed PUser back to the cache and into pUser, and bindView copies it into
 * the header. Within this class a reload is started by pulling to refresh, by a successful
 * sign-in, or when a screen launched with request code 100 returns RESULT_OK.
 */
package lf.com.shopmall.fragment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.MineItemAdapter;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.HistoryActivity;
import lf.com.shopmall.ui.InvitationActivity;
import lf.com.shopmall.ui.MessageActivity;
import lf.com.shopmall.ui.MineActivity;
import lf.com.shopmall.ui.MineOrderActivity;
import lf.com.shopmall.ui.MingxiActivity;
import lf.com.shopmall.ui.NoticeActivity;
import lf.com.shopmall.ui.OrderConfrimActivity;
import lf.com.shopmall.ui.SetActivity;
import lf.com.shopmall.ui.WithdrawalsMoneyActivity;
import lf.com.shopmall.ui.WithdrawalsMoneyListActivity;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.STextUtils;
import lf.com.shopmall.utils.StatusBarUtil;

import org.json.JSONObject;

/**
 * Handles its header widgets through onClick, while the buttons in the fragment layout itself go
 * through the ButterKnife-bound onClicks.
 */
public class FiveFragment extends BaseFragment implements View.OnClickListener {
  private static final String TAG = "FiveFragment";
  @BindView(R.id.refreshLayout) RefreshLayout refreshLayout;
  @BindView(R.id.pop_main) LinearLayout pop_main;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  MineItemAdapter mineItemAdapter;

  /**
   * Inflated apart from the fragment layout and added as the adapter's header, so its widgets are
   * looked up with findViewById because ButterKnife binds only the fragment's own view.
   */
  View headerView;
  @BindView(R.id.set) ImageView set;
  TextView ddusername, tgId, alipay, jifenbao, jifen, money, moneyTips, jifenbaoReward, withMoney;
  ImageView avatar, alipayTip, qiandaoView;

  /**
   * Lazily creates one shared fragment; onDestroy clears the reference, so the next call after
   * destruction builds a new instance.
   */
  public static FiveFragment getInstance() {
    if (instance == null) {
      instance = new FiveFragment();
    }
    return instance;
  }

  private static FiveFragment instance = null;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_five, container, false);
    ButterKnife.bind(this, view);
    StatusBarUtil.immersive(getActivity());
    StatusBarUtil.setPaddingSmart(getActivity(), pop_main);
    // Passing container with attachToRoot false gives the header parent layout parameters without
    // adding it to the container, since the adapter places it in the list.
    headerView = inflater.inflate(R.layout.mine_header, container, false);
    initView(headerView);
    return view;
  }

  private void initView(View headerView) {
    ddusername = headerView.findViewById(R.id.ddusername);
    avatar = headerView.findViewById(R.id.avatar);
    tgId = headerView.findViewById(R.id.tg_id);
    alipay = headerView.findViewById(R.id.alipay);
    alipayTip = headerView.findViewById(R.id.alipay_tip);
    jifenbao = headerView.findViewById(R.id.jifenbao);
    jifen = headerView.findViewById(R.id.jifen);
    jifenbaoReward = headerView.findViewById(R.id.jifenbao_reward);
    money = headerView.findViewById(R.id.money);
    qiandaoView = headerView.findViewById(R.id.qiandao);
    withMoney = headerView.findViewById(R.id.with_money);
    moneyTips = headerView.findViewById(R.id.money_tips);

    qiandaoView.setOnClickListener(this);
    ddusername.setOnClickListener(this);
    avatar.setOnClickListener(this);
    alipay.setOnClickListener(this);
    alipayTip.setOnClickListener(this);
    withMoney.setOnClickListener(this);
    moneyTips.setOnClickListener(this);
    money.setOnClickListener(this);
    // The first number of each Item is the id that onItemClick switches on, so changing one here
    // requires changing the matching case.
    List<Item> itemList = new ArrayList<>();
    itemList.add(new Item(1, "消息留言", R.drawable.mine_massage));
    itemList.add(new Item(2, "我的订单", R.drawable.mina_dingdan));
    itemList.add(new Item(3, "收入明细", R.drawable.mina_shouru));
    itemList.add(new Item(4, "订单认领", R.drawable.renling));
    itemList.add(new Item(5, "浏览记录", R.drawable.mine_liulan));
    itemList.add(new Item(6, "邀请好友", R.drawable.mine_yaoqing));

    mineItemAdapter = new MineItemAdapter(getActivity());
    mineItemAdapter.replaceData(itemList);
    mineItemAdapter.addHeaderView(headerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(mineItemAdapter);
    // Only pull-down refresh is used; load-more is turned off, also for content that does not fill
    // the screen.
    refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
    refreshLayout.setEnableLoadmore(false);
    refreshLayout.setEnableOverScrollBounce(false);

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        // finishRefresh runs right after the request is issued, so the indicator closes without
        // waiting for the response and bindView later updates the header when the data arrives.
        refreshUserInfo();
        refreshLayout.finishRefresh();
      }
    });
    mineItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatch uses the item's own id rather than its position, so reordering the list leaves
        // each row opening the same screen.
        Item item = (Item) adapter.getData().get(position);
        switch (item.getMid()) {
          case 1: {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
          }
          break;
          case 2: {
            Intent intent = new Intent(getActivity(), MineOrderActivity.class);
            startActivity(intent);
          }
          break;
          case 3: {

            Intent intent = new Intent(getActivity(), MingxiActivity.class);
            startActivity(intent);
          }
          break;
          case 4: {
            Intent intent = new Intent(getActivity(), OrderConfrimActivity.class);
            startActivity(intent);
          }
          break;
          case 5: {
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);
          }
          break;
          case 6: {
            Intent intent = new Intent(getActivity(), InvitationActivity.class);
            startActivity(intent);
          }
          break;
        }

      }
    });
  }

  // 点击事件
  @OnClick({ R.id.message, R.id.set })
  public void onClicks(View view) {
    // These two ids belong to the fragment layout, not the header, which is why they are handled
    // here instead of in onClick.
    switch (view.getId()) {
      case R.id.message:
        startActivity(new Intent(getActivity(), NoticeActivity.class));
        break;
      case R.id.set: {
        Intent intent = new Intent(getActivity(), SetActivity.class);
        startActivity(intent);
      }
      break;
    }
  }

  @Override public void onDestroy() {
    // Drops the shared reference so getInstance does not hand out a destroyed fragment.
    if (instance != null) {
      instance = null;
    }
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
  }

  String user_id;

  /**
   * The id is read from the cache on every call and kept in user_id, which the sign-in request in
   * onClick also sends.
   */
  public void refreshUserInfo() {
    user_id = PCache.getCacheUser(IApplication.getmContext()).getId();
    ApiService.getuserInfo(user_id, new DefaultCallBack(getActivity(), false) {
      @Override public void onSuccessResult(String result) throws Exception {
        // The user object is taken from the "data" field of the response, cached for other
        // screens, kept in pUser for the withdrawal checks and then displayed.
        JSONObject jsonObject = new JSONObject(result);
        pUser = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PUser.class);
        PCache.setCacheUser(IApplication.getmContext(), pUser);
        bindView(pUser);
      }
    });
  }

  PUser pUser;

  private void bindView(PUser user) {
    ddusername.setText(user.getDdusername());
    tgId.setText(getString(R.string.tg_id, user.getId()));
    // With no Alipay account the tip is shown; otherwise it is made INVISIBLE, which keeps its
    // space in the layout, and the account text is shown.
    if (TextUtils.isEmpty(user.getAlipay())) {
      alipayTip.setVisibility(View.VISIBLE);
    } else {
      alipayTip.setVisibility(View.INVISIBLE);
      alipay.setText("支付宝账号:" + user.getAlipay());
    }
    // The raw value is parsed and divided by 100 for the reward line, so a value of "250" displays
    // as "2.5" while the line below shows "250" unchanged.
    jifenbaoReward.setText(String.valueOf(Double.parseDouble(user.getJifenbao()) / 100));
    jifenbao.setText(user.getJifenbao());
    jifen.setText(user.getJifen());
    money.setText(user.getMoney());
    GlideImageLoader.displayRoundImage(getActivity(), user.getHead_pic(), avatar);
    // The sign-in icon shows the signed state only when the last sign time falls on today, as
    // judged by STextUtils.isToday.
    if (STextUtils.isToday(user.getSigntime())) {
      qiandaoView.setImageResource(R.drawable.mine_yiqiandao);
    } else {
      qiandaoView.setImageResource(R.drawable.mine_qiandao);
    }
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {
      // All four profile widgets open the profile screen with request code 100, so returning with
      // RESULT_OK reloads the header.
      case R.id.avatar:
      case R.id.ddusername:
      case R.id.alipay_tip:
      case R.id.alipay:
        Intent intent = new Intent(getActivity(), MineActivity.class);
        startActivityForResult(intent, 100);
        break;
      case R.id.money_tips:
      case R.id.money:
        // The balance taps use the txstatus flag with type "2"; the withdraw button further down
        // uses tbtxstatus with type "1".
        tx(pUser.getTxstatus(), "2");
        break;
      case R.id.qiandao:
        // After a successful sign-in the server's message is shown and the user is reloaded so the
        // icon and points reflect the new sign time.
        ApiService.sign(user_id, new DefaultCallBack(getActivity(), false) {
          @Override public void onSuccessResult(String result) throws Exception {
            JSONObject jsonObject = new JSONObject(result);
            showToast(jsonObject.getJSONObject("data").getString("info"));
            refreshUserInfo();
          }
        });
        break;
      case R.id.with_money:
        tx(pUser.getTbtxstatus(), "1");
        break;
    }
  }

  /**
   * Chooses one of three screens: without an Alipay account the profile screen opens first; a
   * status of "1" means a withdrawal is already pending, so the withdrawal list opens; otherwise
   * the withdrawal form opens with type passed as extra_id. Every branch uses request code 100.
   */
  public void tx(String status, String type) {
    if (TextUtils.isEmpty(pUser.getAlipay())) {
      Intent intent = new Intent(getActivity(), MineActivity.class);
      startActivityForResult(intent, 100);
      showToast("请先填写支付宝账号!");
    } else if (status.equals("1")) {
      Toast.makeText(getActivity(), "您有一笔提现正在审核!", Toast.LENGTH_SHORT).show();
      Intent intent = new Intent(getActivity(), WithdrawalsMoneyListActivity.class);
      startActivityForResult(intent, 100);
    } else {
      Intent intent = new Intent(getActivity(), WithdrawalsMoneyActivity.class);
      intent.putExtra("extra_id", type);
      startActivityForResult(intent, 100);
    }
  }

  /**
   * Request code 100 is shared by every screen this fragment launches, so any of them finishing
   * with RESULT_OK triggers a reload, while cancelled returns leave the header as it was.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      refreshUserInfo();
    }
  }
}
