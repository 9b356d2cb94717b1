/*
 * Robolectric tests cover tab five of the main screen: the header figures, daily sign-in,
 * withdrawal forms and their record list, and the order, income and order-claim pager screens.
 * Most tests log in and call five(), which keeps the fragment in a field that later calls use,
 * such as the pull in the refresh test. From there a test taps a header entry or a menu row. Pager
 * screens are driven by tapping SlidingTabLayout titles and taking fragments from the
 * FragmentPagerAdapter. Rows are checked with fields, which joins TextView texts by "|" in the
 * order of the id arrays ORDER, MINGXI and DETAIL. setAlipay sets the account through ApiService
 * directly and waits for its callback before the test uses the UI.
 */
package lf.com.shopmall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.fragment.FiveFragment;
import lf.com.shopmall.fragment.MingxiFragment;
import lf.com.shopmall.fragment.OrderFragment;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.MineActivity;
import lf.com.shopmall.ui.OrderConfrimDetailActivity;
import lf.com.shopmall.ui.WithdrawalsMoneyActivity;
import lf.com.shopmall.ui.WithdrawalsMoneyListActivity;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab five's figures and sign-in, withdrawals and their records, orders, income details, order claim. */
public class MoneyJobsTest extends AppTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void tabFiveShowsTheUsersFiguresAndRefreshes() {
        String name = login();
        View header = header(five(startMain()));
        // The header begins with the user name, the promotion id, which is the user id, the
        // account still unset, then the figures; 800 is the growth value and 12.50 the money
        // balance that the withdrawal forms later offer.
        assertTrue(texts(header), texts(header).startsWith(name + "|推广ID：" + uid() + "|支付宝账号:未填写|800|集分宝|8.0|0|成长值|提现|12.50"));
        // The account is changed on the server only; the header shows it only after the refresh
        // below.
        setAlipay("pay@mail.example");
        // five is the field that five() set, and pull drags the refresh layout down to reload the
        // header.
        pull(five.getView().findViewById(R.id.refreshLayout));
        await(() -> texts(header).contains("支付宝账号:pay@mail.example"));
    }

    @Test
    public void signInOnceADay() {
        login();
        View header = header(five(startMain()));
        ImageView sign = header.findViewById(R.id.qiandao);
        // tap runs the posted work, so the toast and the points come from this single tap.
        tap(sign);
        await(() -> "签到成功，获得10积分".equals(toast()));
        await(() -> "10".equals(text(header, R.id.jifen)));
        // After a successful sign-in the icon switches to the signed-in drawable.
        assertEquals(R.drawable.mine_yiqiandao, shadowOf(sign.getDrawable()).getCreatedFromResId());
        // A second tap on the same day is refused, and the points stay at 10.
        tap(sign);
        await(() -> "今天已经签到过了，明天再来吧".equals(toast()));
        assertEquals("10", text(header, R.id.jifen));
    }

    @Test
    public void withdrawGrowthValueThenSeeTheRecord() {
        login();
        setAlipay("pay@mail.example");
        // The with_money entry opens the form for growth value, and the form is ready once the
        // hint shows the balance of 800.
        Activity form = withdrawal(R.id.with_money, "可提现成长值:800");
        assertEquals("单次提现不少于 100", text(form.getWindow().getDecorView(), R.id.tixian_limit));
        // 200 lies between the limit of 100 and the balance of 800, so it is accepted.
        submit(form, "200");
        await(() -> "操作成功!".equals(toast()));
        // On success the form closes and opens the record list.
        assertTrue(form.isFinishing());
        Activity records = AppHost.follow();
        RecyclerView list = rows(records.getWindow().getDecorView(), R.id.recyclerView, 2);
        // The newest record is row 0: it is pending, and its amount is shown in growth value.
        assertEquals("提现审核中...|200成长值", fields(row(list, 0), R.id.title, R.id.money));
        // Record times carry date and seconds, in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row(list, 0), R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void withdrawMoneyThenSeeTheRecord() {
        login();
        setAlipay("pay@mail.example");
        Activity form = withdrawal(R.id.money_tips, "可提现金额:12.50");
        // 12 fits under the 12.50 balance.
        submit(form, "12");
        await(() -> "操作成功!".equals(toast()));
        RecyclerView list = rows(AppHost.follow().getWindow().getDecorView(), R.id.recyclerView, 2);
        // Money records are shown with two decimals, so 12 becomes 12.00.
        assertEquals("提现审核中...|12.00元", fields(row(list, 0), R.id.title, R.id.money));
    }

    @Test
    public void withdrawalRecordsLoadMorePageByPage() {
        login();
        setAlipay("pay@mail.example");
        Activity form = withdrawal(R.id.with_money, "可提现成长值:800");
        // The form's refresh button goes straight to the record list and closes the form.
        click(form, R.id.refresh);
        assertTrue(form.isFinishing());
        Activity records = AppHost.follow();
        assertTrue(records instanceof WithdrawalsMoneyListActivity);
        RecyclerView list = rows(records.getWindow().getDecorView(), R.id.recyclerView, 20);
        // The seeded user has 45 records: pages of 20, 20 and 5, then an empty page ends paging.
        for (int n : new int[]{40, 45}) {
            // Scrolling to the last row asks for the next page; rows() is then asked for the
            // larger count.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list = rows(records.getWindow().getDecorView(), R.id.recyclerView, n);
        }
        list.scrollToPosition(44);
        // settle gives any further page load time to arrive; the count must stay at 45.
        AppHost.settle(500);
        assertEquals(45, list.getAdapter().getItemCount());
        // The last record is a failed one of 20.00.
        assertEquals("提现失败|20.00元", fields(row(list, 44), R.id.title, R.id.money));
    }

    @Test
    public void myOrdersInThreeTabs() {
        login();
        Activity orders = menu(five(startMain()), "我的订单");
        String uid = uid();
        RecyclerView tb = list(orders, 0, 3);
        // ORDER joins code, title, paid amount, points and status; each order code embeds the user
        // id between a prefix and a suffix.
        assertEquals("2101" + uid + "03|每日坚果大礼包30袋|89.00|90|已发货", fields(row(tb, 0), ORDER));
        assertTrue(text(row(tb, 0), R.id.time).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("已完成", text(row(tb, 2), R.id.status));
        RecyclerView mall = list(orders, 1, 2);
        // Mall rows also show the two labels around the points figure.
        assertEquals("M3" + uid + "02|数码家电馆  数量:1|899.00|26.97|未确认|返|元",
                fields(row(mall, 0), ORDER) + "|" + fields(row(mall, 0), R.id.jifenbao_l, R.id.jifenbao_r));
        // The third tab holds only the orders that are awaiting review, so a single row.
        RecyclerView checked = list(orders, 2, 1);
        assertEquals(1, checked.getAdapter().getItemCount());
        assertEquals("2101" + uid + "04|补水保湿面膜20片|39.00|40|待审核", fields(row(checked, 0), ORDER));

        RecyclerView tbAgain = list(orders, 0, 3);
        ((OrderFragment) page(orders, 0)).initData("M3" + uid);
        await(() -> tbAgain.getAdapter().getItemCount() == 20);
        tbAgain.scrollToPosition(19);
        // Scrolling to row 19 loads the second page, which adds one row (20 → 21).
        await(() -> tbAgain.getAdapter().getItemCount() == 21);
        assertTrue(text(row(tbAgain, 20), R.id.order_code).startsWith("M3" + uid));
    }

    @Test
    public void incomeDetailsInThreeTabsAndByKeyword() {
        login();
        Activity income = menu(five(startMain()), "收入明细");
        String uid = uid();
        RecyclerView in = list(income, 0, 2);
        // MINGXI joins description, paid amount, points and score; a promotion reward has no order
        // number in its description.
        assertEquals("推广奖励|2.50|0|0", fields(row(in, 0), MINGXI));
        assertEquals("淘宝返利 \n订单号:2101" + uid + "01|0|120|0", fields(row(in, 1), MINGXI));
        RecyclerView tui = list(income, 1, 1);
        // Refunds appear with negative points, here -30.
        assertEquals("淘宝退款 \n订单号:2101" + uid + "05|0|-30|0", fields(row(tui, 0), MINGXI));
        RecyclerView kou = list(income, 2, 1);
        assertEquals("违规扣除|0|-10|0", fields(row(kou, 0), MINGXI));

        RecyclerView back = list(income, 0, 2);
        ((MingxiFragment) page(income, 0)).initData("返利");
        await(() -> back.getAdapter().getItemCount() == 1);
        assertEquals("淘宝返利 \n订单号:2101" + uid + "01|0|120|0", fields(row(back, 0), MINGXI));
        ((MingxiFragment) page(income, 0)).initData("退款");
        // The refund keyword matches 21 entries: 20 on the first page and 1 after scrolling.
        await(() -> back.getAdapter().getItemCount() == 20);
        back.scrollToPosition(19);
        await(() -> back.getAdapter().getItemCount() == 21);
        assertTrue(text(row(back, 20), R.id.shijian).startsWith("淘宝退款"));
    }

    @Test
    public void claimAnOrderFoundByItsNumber() {
        login();
        Activity claim = menu(five(startMain()), "订单认领");
        String uid = uid();
        RecyclerView tb = list(claim, 0, 2);
        assertEquals("20000毫安充电宝快充|￥59.00", fields(row(tb, 0), R.id.title, R.id.price));
        assertEquals("纯棉短袖T恤女宽松百搭|￥29.90", fields(row(tb, 1), R.id.title, R.id.price));
        RecyclerView mall = list(claim, 1, 2);
        assertEquals("旅行预订|￥560.00", fields(row(mall, 0), R.id.title, R.id.price));

        View tbPage = page(claim, 0).getView();
        // The first tab is selected before its search box is used.
        tab(claim, 0);
        ((TextView) tbPage.findViewById(R.id.content)).setText("3302" + uid + "12");
        tap(tbPage.findViewById(R.id.submit));
        await(() -> tb.getAdapter().getItemCount() == 1);
        ((TextView) tbPage.findViewById(R.id.content)).setText("");
        // An empty keyword is refused with a toast, and the list keeps the searched row.
        tap(tbPage.findViewById(R.id.submit));
        assertEquals("关键字不能为空!", toast());
        tap(row(tb, 0));
        // The detail is started for a result, so the intent is kept for returnResult.
        Intent open = AppHost.nextStarted();
        Activity detail = AppHost.start(open);
        assertTrue(detail instanceof OrderConfrimDetailActivity);
        View root = detail.getWindow().getDecorView();
        // DETAIL joins title, order number, price with quantity, reward label and reward amount.
        assertEquals("20000毫安充电宝快充|3302" + uid + "12|59.00(成交数量1)|返成长值:|60", fields(root, DETAIL));
        ((TextView) detail.findViewById(R.id.contont)).setText("3302" + uid + "12");
        click(detail, R.id.submit);
        await(() -> "认领成功!".equals(toast()) && detail.isFinishing());
        returnResult(claim, open, detail);
        // Once the result is delivered, the claimed order is gone from the list.
        await(() -> tb.getAdapter().getItemCount() == 0);
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void withdrawalRefusedBelowTheLimitAndAboveTheBalance() {
        login();
        setAlipay("pay@mail.example");
        Activity form = withdrawal(R.id.with_money, "可提现成长值:800");
        // 50 is under the limit of 100, and 900 is over the balance of 800; both are refused with
        // their own toast.
        submit(form, "50");
        assertEquals("您的成长值未达到最低提现要求!", toast());
        submit(form, "900");
        assertEquals("您的成长值不够!", toast());
        assertFalse(form.isFinishing());
        // The open screens are closed before the second form is opened.
        AppHost.closeAll();

        Activity money = withdrawal(R.id.money, "可提现金额:12.50");
        // 5 is below the money limit, 13 is above the 12.50 balance, and an empty amount counts as
        // below the limit.
        submit(money, "5");
        assertEquals("您的金额未达到最低提现要求!", toast());
        submit(money, "13");
        assertEquals("您的金额不够!", toast());
        submit(money, "");
        assertEquals("您的金额未达到最低提现要求!", toast());
        assertFalse(money.isFinishing());
        // No refused attempt starts any activity.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void withdrawalWithoutAlipayAccountAsksForItFirst() {
        login();
        // Without an account, the withdrawal entry shows a toast and opens the profile screen
        // instead of the form.
        tap(header(five(startMain())).findViewById(R.id.with_money));
        assertEquals("请先填写支付宝账号!", toast());
        assertEquals(MineActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void claimSearchClearsAndRefusesEmptyKeywordEmptyCodeAndWrongCode() {
        login();
        Activity claim = menu(five(startMain()), "订单认领");
        String uid = uid();
        RecyclerView mall = list(claim, 1, 2);
        View mallPage = page(claim, 1).getView();
        ((TextView) mallPage.findViewById(R.id.content)).setText("  ");
        tap(mallPage.findViewById(R.id.submit));
        assertEquals("关键字不能为空!", toast());
        ((TextView) mallPage.findViewById(R.id.content)).setText("旅行");
        tap(mallPage.findViewById(R.id.submit));
        await(() -> mall.getAdapter().getItemCount() == 1);
        // clear_edit empties the box and brings back the full list of 2 rows.
        tap(mallPage.findViewById(R.id.clear_edit));
        await(() -> mall.getAdapter().getItemCount() == 2);
        assertEquals("", text(mallPage, R.id.content));

        // Each row has its own submit button, which opens that order's detail.
        tap(row(mall, 1).findViewById(R.id.submit));
        Activity detail = AppHost.follow();
        View root = detail.getWindow().getDecorView();
        assertEquals("潮流服饰城|M5" + uid + "21|188.00(成交数量2)|　返利金额:|18.80", fields(root, DETAIL));
        // Submitting with no order number typed is refused.
        click(detail, R.id.submit);
        assertEquals("订单号不能为空!", toast());
        ((TextView) detail.findViewById(R.id.contont)).setText("M5" + uid + "22");
        click(detail, R.id.submit);
        await(() -> "订单号不正确".equals(toast()));
        assertFalse(detail.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private FiveFragment five;

    /** Tab five of the main screen, once the user's figures have come. */
    private FiveFragment five(MainActivity main) {
        // The fragment is stored in the field so that tests can reach it after this returns.
        click(main, R.id.tab_five);
        five = (FiveFragment) main.getSupportFragmentManager().findFragmentByTag(FiveFragment.class.getName());
        // The name leaves the logged-out placeholder only once the user's data has loaded.
        await(() -> !"点击登录".equals(text(header(five), R.id.ddusername)));
        return five;
    }

    private static View header(FiveFragment five) {
        RecyclerView list = five.getView().findViewById(R.id.recyclerView);
        // The figures sit in the adapter's header layout, not in a row.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    /** Opens the menu entry of tab five with that name. */
    private static Activity menu(FiveFragment five, String name) {
        RecyclerView list = rows(five.getView(), R.id.recyclerView, 7);
        // Positions 1 to 6 are searched; row 0 is skipped, and each holder must be laid out.
        for (int i = 1; i < 7; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.name).equals(name)) {
                row.performClick();
                return AppHost.follow();
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** From tab five's header entry to the withdrawal form, once it shows the balance. */
    private Activity withdrawal(int entry, String balance) {
        tap(header(five(startMain())).findViewById(entry));
        Activity form = AppHost.follow();
        assertTrue(form instanceof WithdrawalsMoneyActivity);
        TextView amount = form.findViewById(R.id.money);
        // The hint is read as a String; while it is null it reads "null", so the wait goes on.
        await(() -> balance.equals(String.valueOf(amount.getHint())));
        return form;
    }

    /** A tap, and what it posts run (ButterKnife takes the next tap only after that). */
    private static void tap(View view) {
        view.performClick();
        AppHost.idle(0);
    }

    private static void submit(Activity form, String amount) {
        ((TextView) form.findViewById(R.id.money)).setText(amount);
        click(form, R.id.submit);
    }

    /** The profile change the profile screen makes, for the logged-in user. */
    private static void setAlipay(String account) {
        // A one-element array lets the callback set a flag that the wait below can read.
        final boolean[] done = {false};
        // The user id comes from PCache, and only the name and account fields carry values.
        ApiService.updateMineInfo(uid(), "", "", "", "张三", account, "", "", new DefaultCallBack(AppHost.app(), false) {
            @Override
            public void onSuccessResult(String json) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    private static String uid() {
        return PCache.getUserId(AppHost.app());
    }

    /** A finger pulling the list down. */
    private static void pull(View layout) {
        // Every event shares one down time, and each event time equals its y offset after it.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down 5 px from the top, at the horizontal centre.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // 20 moves in 20 px steps carry the finger down to 400 px below the start, far enough to
        // trigger a refresh.
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 5 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 405, 0));
        AppHost.idle(0);
    }

    /** Taps the pager tab and returns the fragment's list once it holds n rows. */
    private static RecyclerView list(Activity host, int tab, int n) {
        tab(host, tab);
        return rows(page(host, tab).getView(), R.id.recyclerView, n);
    }

    private static void tab(Activity host, int tab) {
        ((SlidingTabLayout) host.findViewById(R.id.sliding_tabLayout)).getTitleView(tab).performClick();
        // Waits 500 ms so the pager's page change and the page's load can run.
        AppHost.idle(500);
    }

    private static Fragment page(Activity host, int tab) {
        // The fragment comes from the adapter's getItem, not from the fragment manager.
        return ((FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.viewPager)).getAdapter()).getItem(tab);
    }

    /**
     * Field order sets the order of the "|" parts that fields() returns.
     */
    private static final int[] ORDER = {R.id.order_code, R.id.item_title, R.id.real_pay_fee, R.id.jifenbao, R.id.status};
    private static final int[] MINGXI = {R.id.shijian, R.id.real_pay_fee, R.id.jifenbao, R.id.jifen};
    private static final int[] DETAIL = {R.id.item_title, R.id.trade_id_former, R.id.price, R.id.fxje, R.id.jifenbao};

    private static View row(RecyclerView list, int i) {
        // Laid out first, so that a position just scrolled to has a holder.
        return laid(list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String fields(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(root, id));
        }
        // The texts are joined in the order of ids; one id gives just its text.
        return String.join("|", out);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hands the finished activity's result to the one that started it, as Android does. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // The idle lets the caller's onActivityResult work finish before the test checks the
        // screen.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle(0);
    }
}
