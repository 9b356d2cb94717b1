package lf.com.shopmall;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import lf.com.shopmall.fragment.FourFragment;
import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.fragment.ShopSearchFragment;
import lf.com.shopmall.fragment.TaoFindQuanFragment;
import lf.com.shopmall.fragment.ThreeFragment;
import lf.com.shopmall.fragment.TwoFragment;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import lf.com.shopmall.ui.ShareActivity;
import lf.com.shopmall.ui.ShopWebViewActivity;
import lf.com.shopmall.ui.TicketListActivity;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browsing jobs of the four goods tabs and TicketListActivity, from the app's start. */
public class BrowseJobsTest extends AppTest {

    @Test
    public void homeCouponListLoadsMorePagesAndRefreshes() {
        View home = startMain().getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName()).getView();
        RecyclerView list = rows(home, R.id.recyclerView, 21);
        List<String> all = catalogue("tickets", null, null);
        assertEquals(all.subList(0, 20), shown(list, R.id.name, 20));
        toEnd(list, 30);
        assertEquals(all.get(20), text(row(list, 20), R.id.name));
        toEnd(list, 30);
        await(() -> "已全部加载".equals(toast()));
        assertEquals(30, count(list));
        list.scrollToPosition(0);
        AppHost.idle(20);
        pull(home.findViewById(R.id.refreshLayout));
        await(() -> count(list) == 20);
    }

    @Test
    public void homeCategoryOpensTicketListWhoseSortsAndPagesWork() {
        View home = startMain().getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName()).getView();
        rows(home, R.id.recyclerView, 21);
        tap(rows(home, R.id.option_recyclerView, 10), 2);
        TicketListActivity tickets = (TicketListActivity) AppHost.follow();
        View root = tickets.getWindow().getDecorView();
        RecyclerView list = rows(root, R.id.recyclerView, 1);
        assertEquals(catalogue("tickets", null, g -> g.get("cid").getAsString().equals("3")), shown(list, R.id.name, count(list)));
        await(() -> "数据全部加载完毕".equals(toast()));
        RecyclerView strip = rows(root, R.id.hot_recyclerView, 11);
        assertEquals("美食", text(row(strip, 3), R.id.name));
        assertEquals(tickets.getResources().getColor(R.color.red), ((TextView) row(strip, 3).findViewById(R.id.name)).getCurrentTextColor());

        tap(strip, 0);
        await(() -> count(list) == 20);
        sortBy(root, R.id.nice, list);
        toEnd(list, 30);
        assertSorted(money(shown(list, R.id.qhj, 30)), true);
        sortBy(root, R.id.big, list);
        assertSorted(money(shown(list, R.id.coupon_info, 10)), false);
        sortBy(root, R.id.volume, list);
        assertEquals(catalogue("tickets", byInt("volume").reversed(), null).subList(0, 8), shown(list, R.id.name, 8));
        sortBy(root, R.id.default_btn, list);
        assertEquals(catalogue("tickets", null, null).subList(0, 8), shown(list, R.id.name, 8));

        tap(list, 1);
        Intent detail = next(DetailActivity.class);
        assertEquals(catalogue("tickets", null, null).get(1), titleOf("tickets", detail.getStringExtra("numiid")));
        assertEquals("ticket", detail.getStringExtra("type"));
    }

    @Test
    public void highCommissionTabFiltersSortsAndLoadsMore() {
        TwoFragment two = tab(startMain(), R.id.tab_two, TwoFragment.class);
        View root = two.getView();
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        RecyclerView strip = rows(root, R.id.hot_recyclerView, 5);
        assertEquals("全部|精选|家电|食品|个护", texts(strip));
        assertEquals("精选|家电|食品|个护", texts(rows(root, R.id.hot_image_recyclerView, 4)));

        tap(strip, 2);
        List<String> appliances = catalogue("high", null, g -> g.get("cid").getAsString().equals("12"));
        await(() -> count(list) == appliances.size());
        assertEquals(appliances, shown(list, R.id.name, appliances.size()));

        click(root, R.id.volume);
        await(() -> count(list) == 20);
        assertEquals(catalogue("high", byInt("volume").reversed(), null).subList(0, 8), shown(list, R.id.name, 8));
        sortBy(root, R.id.price, list);
        assertSorted(money(shown(list, R.id.price, 10)), true);
        sortBy(root, R.id.price_linear, list);
        toEnd(list, 21);
        int all = catalogue("high", null, null).size();
        assertSorted(money(shown(list, R.id.price, all)), false);
        assertEquals(all, count(list));
    }

    @Test
    public void highCommissionRowOpensDetailAndShareAsksForLoginFirst() {
        TwoFragment two = tab(startMain(), R.id.tab_two, TwoFragment.class);
        RecyclerView list = rows(two.getView(), R.id.recyclerView, 20);
        tap(list, 3);
        Intent detail = next(DetailActivity.class);
        assertEquals(catalogue("high", null, null).get(3), titleOf("high", detail.getStringExtra("numiid")));
        assertEquals("high", detail.getStringExtra("type"));

        tap(list, 3, R.id.share_linear);
        next(LoginActivity.class);
        login();
        tap(list, 3, R.id.share_linear);
        Intent share = next(ShareActivity.class);
        assertEquals(detail.getStringExtra("numiid"), share.getStringExtra("extra_id"));
        assertEquals("high", share.getStringExtra("type"));
    }

    @Test
    public void jdTabFiltersSortsSearchesAndLoadsMore() {
        FourFragment four = tab(startMain(), R.id.tab_four, FourFragment.class);
        View root = four.getView();
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        assertEquals(catalogue("jd", null, null).subList(0, 20), shown(list, R.id.name, 20));

        RecyclerView strip = rows(root, R.id.hot_recyclerView, 5);
        assertEquals("全部|手机|电脑|家电|图书", texts(strip));
        tap(rows(root, R.id.hot_image_recyclerView, 5), 2);
        List<String> computers = catalogue("jd", null, g -> g.get("cid").getAsString().equals("22"));
        await(() -> count(list) == computers.size());
        assertEquals(computers, shown(list, R.id.name, computers.size()));

        click(root, R.id.search_go_btn);
        assertEquals("关键字不能为空!", toast());
        ((TextView) root.findViewById(R.id.content)).setText("键盘");
        click(root, R.id.search_go_btn);
        await(() -> count(list) == 1);
        assertEquals("机械键盘青轴87键", text(row(list, 0), R.id.name));

        tap(rows(root, R.id.hot_image_recyclerView, 5), 0);
        await(() -> count(list) == 20);
        assertEquals("", ((TextView) root.findViewById(R.id.content)).getText().toString());
        sortBy(root, R.id.nice, list);
        assertSorted(money(shown(list, R.id.qhj, 10)), true);
        sortBy(root, R.id.big, list);
        toEnd(list, 21);
        int all = catalogue("jd", null, null).size();
        assertSorted(money(shown(list, R.id.coupon_info, all)), false);
        assertEquals(all, count(list));

        tap(list, 0);
        Intent detail = next(DetailActivity.class);
        assertEquals(text(row(list, 0), R.id.name), titleOf("jd", detail.getStringExtra("numiid")));
        assertEquals("jd", detail.getStringExtra("type"));
    }

    @Test
    public void couponFinderShowsCategoryPagesAndSuperCoupons() {
        tab(startMain(), R.id.tab_three, ThreeFragment.class);
        View root = await(() -> TaoFindQuanFragment.getInstance().getView());
        RecyclerView grid = rows(root, R.id.option_point_recyclerview, 10);
        grid.requestLayout();
        AppHost.idle(20);
        assertEquals("女装|男装|美食|美妆|居家|数码|母婴|运动", onScreen(grid));
        assertEquals(View.VISIBLE, root.findViewById(R.id.option_point_two).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.option_point_three).getVisibility());
        assertTrue("cells parted by a divider", row(grid, 1).getLeft() > row(grid, 0).getRight());
        swipeLeft(grid);
        assertEquals("鞋包|配饰", onScreen(grid));
        assertEquals(R.drawable.circle_pink, shadowOf(((android.widget.ImageView) root.findViewById(R.id.option_point_two)).getDrawable()).getCreatedFromResId());

        tap(grid, 9);
        assertEquals("配饰", next(SearchTaobaoActivity.class).getStringExtra("content"));
        RecyclerView supers = rows(root, R.id.super_recyclerview, 1);
        List<String> superTitles = catalogue("tickets", null, g -> g.get("super").getAsBoolean());
        assertEquals(superTitles, shown(supers, R.id.name, count(supers)));
        tap(supers, 1);
        Intent detail = next(DetailActivity.class);
        assertEquals(superTitles.get(1), titleOf("tickets", detail.getStringExtra("numiid")));
        assertEquals("ticket", detail.getStringExtra("type"));
    }

    @Test
    public void mallSearchFiltersByCategoryPopupAndKeywordAndOpensAMall() {
        ThreeFragment three = tab(startMain(), R.id.tab_three, ThreeFragment.class);
        byText(three.getView(), "商城").performClick();
        View root = await(() -> ShopSearchFragment.getInstance().getView());
        RecyclerView list = rows(root, R.id.recyclerView, 6);
        assertEquals(catalogue("malls", null, null), shown(list, R.id.name, 6));

        click(root, R.id.change_item);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        RecyclerView grid = rows(popup.getContentView(), R.id.recyclerView, 5);
        assertEquals("全部|综合商城|服饰鞋包|数码家电|旅行出行", texts(grid));
        tap(grid, 3);
        await(() -> count(list) == 2);
        assertEquals("数码家电馆|电脑配件城", String.join("|", shown(list, R.id.name, 2)));
        assertFalse(popup.isShowing());

        ((TextView) root.findViewById(R.id.contont)).setText("服饰");
        click(root, R.id.search_go_btn);
        await(() -> count(list) == 1);
        assertEquals("潮流服饰城", text(row(list, 0), R.id.name));
        tap(list, 0);
        ShopWebViewActivity mall = (ShopWebViewActivity) AppHost.follow();
        assertEquals(AppHost.backend().url() + "web/mall?id=3", shadowOf((android.webkit.WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(texts(mall.getWindow().getDecorView()).contains("潮流服饰城"));
    }

    // ---- helpers (DetailJobsTest uses them too)

    /** Taps the tab's button and returns its fragment once its view is up. */
    static <F extends Fragment> F tab(MainActivity main, int button, Class<F> type) {
        click(main, button);
        return await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.getView() != null ? type.cast(f) : null;
        });
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle(0);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount() - header(list);
    }

    private static int header(RecyclerView list) {
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() : 0;
    }

    /** The data row i (headers not counted), scrolled into view. */
    static View row(RecyclerView list, int i) {
        int at = i + header(list);
        list.scrollToPosition(at);
        AppHost.idle(20);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    static void tap(RecyclerView list, int i) {
        row(list, i).performClick();
        AppHost.idle(0);
    }

    static void tap(RecyclerView list, int i, int child) {
        row(list, i).findViewById(child).performClick();
        AppHost.idle(0);
    }

    /** The view's text; a leading badge (an image span over "? ") is not text. */
    static String text(View row, int id) {
        CharSequence s = ((TextView) row.findViewById(id)).getText();
        boolean badge = s instanceof Spanned && s.length() > 1 && ((Spanned) s).getSpans(0, 1, ImageSpan.class).length > 0;
        return s.subSequence(badge ? 2 : 0, s.length()).toString();
    }

    /** The texts of view id in the first n rows, as the rows show them. */
    static List<String> shown(RecyclerView list, int id, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Scrolls to the last row, as a user does to see the next page, and waits for n rows. */
    static void toEnd(RecyclerView list, int n) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(20);
        await(() -> count(list) >= n);
    }

    /** The intent of the next activity the app started, which must be of the given class. */
    static Intent next(Class<?> type) {
        Intent intent = AppHost.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A pull-down on a refresh layout, as a finger drags the list's top down and lets go. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400, 0));
        AppHost.idle(0);
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() - 10 - i * 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, view.getWidth() - 260, y, 0));
        AppHost.idle(1000);
    }

    /** Names of the cells inside the list's bounds. */
    private static String onScreen(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (c.getRight() > 0 && c.getLeft() < list.getWidth()) {
                out.add(text(c, R.id.name));
            }
        }
        return String.join("|", out);
    }

    private static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a sort button and waits until the first rows change. */
    private static void sortBy(View root, int button, RecyclerView list) {
        List<String> before = shown(list, R.id.name, 3);
        click(root, button);
        await(() -> !shown(list, R.id.name, 3).equals(before));
    }

    static List<Double> money(List<String> shown) {
        List<Double> out = new ArrayList<>();
        for (String s : shown) {
            out.add(Double.parseDouble(s.replace("￥", "")));
        }
        return out;
    }

    static void assertSorted(List<Double> values, boolean up) {
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), up ? values.get(i - 1) <= values.get(i) : values.get(i - 1) >= values.get(i));
        }
    }

    /** Titles in the backend stand-in's catalogue (stubs/server/data.json): kept, then ordered. */
    static List<String> catalogue(String name, Comparator<JsonObject> order, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray(name)) {
            if (keep == null || keep.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        List<String> out = new ArrayList<>();
        for (JsonObject g : rows) {
            out.add(g.get("title").getAsString());
        }
        return out;
    }

    static String titleOf(String name, String numiid) {
        for (JsonElement e : data().getAsJsonArray(name)) {
            if (e.getAsJsonObject().get("num_iid").getAsString().equals(numiid)) {
                return e.getAsJsonObject().get("title").getAsString();
            }
        }
        return null;
    }

    private static Comparator<JsonObject> byInt(String field) {
        return Comparator.comparingInt(g -> g.get(field).getAsInt());
    }

    private static JsonObject data() {
        try (FileReader in = new FileReader(System.getProperty("shopmall.backend.data", "stubs/server/data.json"))) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
