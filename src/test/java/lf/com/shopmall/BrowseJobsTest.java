package lf.com.shopmall;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
import lf.com.shopmall.widget.CustomBar;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the goods of tabs one to four and TicketListActivity, from the app's start. */
public class BrowseJobsTest extends AppTest {

    @Test
    public void homeCouponListLoadsMorePagesAndRefreshes() {
        View home = home(startMain());
        // rows counts adapter items with headers included, while count leaves headers out, so
        // waiting for 21 items still expects only 20 data rows.
        RecyclerView list = rows(home, R.id.recyclerView, 21);
        assertEquals(20, count(list));
        // Scrolling to the last item asks for the next page. Once 30 rows are in, index 20 is the
        // first row of page two and must match the 21st title in the file.
        toEnd(list, 30);
        assertEquals(catalogue("tickets", null, null, false).get(20), text(row(list, 20), R.id.name));
        // A further scroll finds no page left: the app shows its end toast and the count stays at
        // 30.
        toEnd(list, 30);
        await(() -> "已全部加载".equals(toast()));
        assertEquals(30, count(list));
        list.scrollToPosition(0);
        AppHost.idle(20);
        // Pulls down 400 px from (50, 5) in the refresh layout; the refresh reloads only the first
        // page, so the count falls back to 20.
        drag(home.findViewById(R.id.refreshLayout), 50, 5, 0, 400);
        await(() -> count(list) == 20);
    }

    @Test
    public void homeCategoryOpensTicketListWhoseSortsAndPagesWork() {
        View home = home(startMain());
        rows(home, R.id.recyclerView, 21);
        // The third category cell opens the ticket list, filtered to the file's tickets whose cid
        // is "3".
        tap(rows(home, R.id.option_recyclerView, 10), 2);
        TicketListActivity tickets = (TicketListActivity) AppHost.follow();
        View root = tickets.getWindow().getDecorView();
        RecyclerView list = rows(root, R.id.recyclerView, 1);
        assertEquals(catalogue("tickets", "cid", "3", false), shown(list, R.id.name, count(list)));
        await(() -> "数据全部加载完毕".equals(toast()));
        TextView food = row(rows(root, R.id.hot_recyclerView, 11), 3).findViewById(R.id.name);
        // Text and colour are compared as one string, so a failure shows both at once.
        assertEquals("美食 " + tickets.getResources().getColor(R.color.red), food.getText() + " " + food.getCurrentTextColor());

        // The first strip entry drops the category filter, bringing back a full first page of 20.
        tap(rows(root, R.id.hot_recyclerView, 11), 0);
        await(() -> count(list) == 20);
        sortBy(root, R.id.nice, list);
        // Loading page two after the sort checks that the order holds across both pages.
        toEnd(list, 30);
        assertSorted(shown(list, R.id.qhj, 30), true);
        sortBy(root, R.id.big, list);
        assertSorted(shown(list, R.id.coupon_info, 10), false);
        sortBy(root, R.id.volume, list);
        // Volume order is compared with the file sorted by volume, largest first.
        assertEquals(catalogue("tickets", null, null, true).subList(0, 8), shown(list, R.id.name, 8));
        sortBy(root, R.id.default_btn, list);
        assertEquals(catalogue("tickets", null, null, false).subList(0, 8), shown(list, R.id.name, 8));
        tap(list, 1);
        // After the default sort, row 1 must open the detail of the file's second title.
        assertDetail(next(DetailActivity.class), "tickets", catalogue("tickets", null, null, false).get(1), "ticket");
    }

    @Test
    public void highCommissionTabFiltersSortsAndLoadsMore() {
        View root = tab(startMain(), R.id.tab_two, TwoFragment.class).getView();
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        RecyclerView strip = rows(root, R.id.hot_recyclerView, 5);
        assertEquals("全部|精选|家电|食品|个护", texts(strip));
        assertEquals("精选|家电|食品|个护", texts(rows(root, R.id.hot_image_recyclerView, 4)));
        // The strip's third entry selects the goods whose cid is "12".
        tap(strip, 2);
        List<String> appliances = catalogue("high", "cid", "12", false);
        await(() -> count(list) == appliances.size());
        assertEquals(appliances, shown(list, R.id.name, appliances.size()));

        // Volume sort applies to all goods, not only the category: the list returns to 20 rows and
        // matches the whole file by volume.
        click(root, R.id.volume);
        await(() -> count(list) == 20);
        assertEquals(catalogue("high", null, null, true).subList(0, 8), shown(list, R.id.name, 8));
        sortBy(root, R.id.price, list);
        assertSorted(shown(list, R.id.price, 10), true);
        sortBy(root, R.id.price_linear, list);
        toEnd(list, 21);
        // 21 rows span both pages, so the descending price check covers the join between them; the
        // count must then equal the whole list in the file.
        assertSorted(shown(list, R.id.price, 21), false);
        assertEquals(catalogue("high", null, null, false).size(), count(list));
    }

    @Test
    public void highCommissionRowOpensDetailAndShareAsksForLoginFirst() {
        RecyclerView list = rows(tab(startMain(), R.id.tab_two, TwoFragment.class).getView(), R.id.recyclerView, 20);
        tap(list, 3);
        String numiid = assertDetail(next(DetailActivity.class), "high", catalogue("high", null, null, false).get(3), "high");
        // Sharing needs a user: the first tap opens the login screen. login() then signs up and
        // logs in through a login screen of its own, after which the same tap opens sharing for
        // the same goods.
        tap(list, 3, R.id.share_linear);
        next(LoginActivity.class);
        login();
        tap(list, 3, R.id.share_linear);
        Intent share = next(ShareActivity.class);
        assertEquals(numiid + " high", share.getStringExtra("extra_id") + " " + share.getStringExtra("type"));
    }

    @Test
    public void jdTabFiltersSearchesSortsAndLoadsMore() {
        View root = tab(startMain(), R.id.tab_four, FourFragment.class).getView();
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        assertEquals(catalogue("jd", null, null, false).subList(0, 20), shown(list, R.id.name, 20));
        AppHost.quiet(); // a load-more the layout started ends before the category is chosen
        assertEquals("全部|手机|电脑|家电|图书", texts(rows(root, R.id.hot_recyclerView, 5)));
        // Selects the goods whose cid is "22".
        tap(rows(root, R.id.hot_image_recyclerView, 5), 2);
        List<String> computers = catalogue("jd", "cid", "22", false);
        await(() -> count(list) == computers.size());
        assertEquals(computers, shown(list, R.id.name, computers.size()));

        ((TextView) root.findViewById(R.id.content)).setText("键盘");
        // The keyword search leaves exactly one row.
        click(root, R.id.search_go_btn);
        await(() -> count(list) == 1);
        assertEquals("机械键盘青轴87键", text(row(list, 0), R.id.name));
        // The image strip's first entry clears both keyword and category, restoring 20 rows.
        tap(rows(root, R.id.hot_image_recyclerView, 5), 0);
        await(() -> count(list) == 20);
        sortBy(root, R.id.nice, list);
        assertSorted(shown(list, R.id.qhj, 10), true);
        sortBy(root, R.id.big, list);
        toEnd(list, 21);
        assertSorted(shown(list, R.id.coupon_info, 21), false);
        assertEquals(catalogue("jd", null, null, false).size(), count(list));
        tap(list, 0);
        // After the coupon sort, the title expected is read from row 0 itself rather than from the
        // file's order.
        assertDetail(next(DetailActivity.class), "jd", text(row(list, 0), R.id.name), "jd");
    }

    @Test
    public void couponFinderShowsCategoryPagesAndSuperCoupons() {
        tab(startMain(), R.id.tab_three, ThreeFragment.class);
        // The coupon finder is reached through its static instance; its view appears only after
        // the tab is up.
        View root = await(() -> TaoFindQuanFragment.getInstance().getView());
        RecyclerView grid = rows(root, R.id.option_point_recyclerview, 10);
        // rows laid the grid out at 1080 x 1920; a fresh layout pass through its parent gives the
        // positions onScreen reads.
        grid.requestLayout();
        AppHost.idle(20);
        assertEquals("女装|男装|美食|美妆|居家|数码|母婴|运动", onScreen(grid));
        assertTrue("cells parted by a divider", row(grid, 1).getLeft() > row(grid, 0).getRight());
        // Swipes 250 px leftwards from 10 px inside the right edge, paging the grid to its last
        // two cells; the second page dot then shows the pink circle.
        drag(grid, grid.getWidth() - 10, grid.getHeight() / 2, -250, 0);
        assertEquals("鞋包|配饰", onScreen(grid));
        ImageView dot = root.findViewById(R.id.option_point_two);
        assertEquals(R.drawable.circle_pink, shadowOf(dot.getDrawable()).getCreatedFromResId());
        // Cell 9, the tenth and last, starts a search with its name as content.
        tap(grid, 9);
        assertEquals("配饰", next(SearchTaobaoActivity.class).getStringExtra("content"));

        RecyclerView supers = rows(root, R.id.super_recyclerview, 1);
        List<String> superTitles = catalogue("tickets", "super", "true", false);
        assertEquals(superTitles, shown(supers, R.id.name, count(supers)));
        tap(supers, 1);
        assertDetail(next(DetailActivity.class), "tickets", superTitles.get(1), "ticket");
    }

    @Test
    public void mallSearchFiltersByCategoryPopupAndKeywordAndOpensAMall() {
        // The mall search has no id used here, so it is found by its exact label.
        byText(tab(startMain(), R.id.tab_three, ThreeFragment.class).getView(), "商城").performClick();
        View root = await(() -> ShopSearchFragment.getInstance().getView());
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        toEnd(list, 21);
        assertEquals(catalogue("malls", null, null, false), shown(list, R.id.name, 21));
        click(root, R.id.change_item);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        RecyclerView grid = rows(popup.getContentView(), R.id.recyclerView, 5);
        assertEquals("全部|综合商城|服饰鞋包|数码家电|旅行出行", texts(grid));
        // The popup's fourth entry selects cid "33"; choosing it must also close the popup.
        tap(grid, 3);
        await(() -> count(list) == 2);
        assertEquals(catalogue("malls", "cid", "33", false), shown(list, R.id.name, 2));
        assertFalse(popup.isShowing());

        ((TextView) root.findViewById(R.id.contont)).setText("返利");
        click(root, R.id.search_go_btn);
        await(() -> count(list) == 10);
        // Clearing earlier toasts makes the wait below see only the toast raised by this scroll.
        ShadowToast.reset();
        toEnd(list, 10);
        await(() -> root.getContext().getString(R.string.loading_confrim).equals(toast()));
        // The keyword gives 10 rows and no further page.
        assertEquals(10, count(list));

        ((TextView) root.findViewById(R.id.contont)).setText("服饰");
        click(root, R.id.search_go_btn);
        await(() -> count(list) == 1);
        tap(list, 0);
        ShopWebViewActivity mall = (ShopWebViewActivity) AppHost.follow();
        assertEquals(AppHost.backend().url() + "web/mall?id=3", shadowOf((WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(texts(mall.getWindow().getDecorView()).contains("潮流服饰城"));
    }

    @Test
    public void titleBarShowsTheAvatarItsLayoutNames() {
        // The bar is built straight from an attribute set, so only the avatar_src attribute
        // decides the image.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.avatar_src, "@drawable/cydb_quan_logo").build();
        ImageView avatar = new CustomBar(AppHost.app(), attrs).findViewById(R.id.avatar);
        assertEquals(R.drawable.cydb_quan_logo, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers, DetailJobsTest's too

    static View home(MainActivity main) {
        // Fragments are tagged with their class names; the home fragment must already be attached.
        return main.getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName()).getView();
    }

    /** Taps the tab's button and returns its fragment once its view is up. */
    static <F extends Fragment> F tab(MainActivity main, int button, Class<F> type) {
        // Returning null tells await the tab is not ready yet: its fragment must exist and have a
        // view.
        click(main, button);
        return await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.getView() != null ? type.cast(f) : null;
        });
    }

    /**
     * A View form of AppTest's click, for buttons inside fragments and popups.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /**
     * Only BaseQuickAdapter lists have headers here; for other adapters the header count is 0.
     */
    private static int header(RecyclerView list) {
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() : 0;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount() - header(list);
    }

    /** Data row i (headers not counted), scrolled into view, once the list is laid out after its last change. */
    static View row(RecyclerView list, int i) {
        // Adapter positions include headers, so data row i sits at i plus the header count.
        list.scrollToPosition(i + header(list));
        AppHost.idle(20);
        return await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + header(list));
            if (holder == null) {
                // A missing holder means the list has not been laid out since it changed; laying
                // it out lets the next poll find the row.
                laid(list);
            }
            return holder == null ? null : holder.itemView;
        });
    }

    static void tap(RecyclerView list, int i) {
        row(list, i).performClick();
        AppHost.idle(0);
    }

    static void tap(RecyclerView list, int i, int child) {
        row(list, i).findViewById(child).performClick();
        AppHost.idle(0);
    }

    /** The view's text; a badge (an image span over the leading "? ") is not text. */
    static String text(View row, int id) {
        CharSequence s = ((TextView) row.findViewById(id)).getText();
        // Only the first character is checked for an image span; with one, the first two
        // characters are dropped, so "? Dress" gives "Dress".
        boolean badge = s instanceof Spanned && ((Spanned) s).getSpans(0, 1, ImageSpan.class).length > 0;
        return s.subSequence(badge ? 2 : 0, s.length()).toString();
    }

    /** The texts of view id in the first n rows. */
    static List<String> shown(RecyclerView list, int id, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each row is scrolled into view in turn, so n may exceed the rows that fit on screen,
            // but not the data rows.
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Scrolls to the last row, as a user does to see the next page, and waits for n rows. */
    static void toEnd(RecyclerView list, int n) {
        // The last adapter item, header included, is the one scrolled to.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> count(list) >= n);
    }

    static Intent next(Class<?> type) {
        Intent intent = AppHost.nextStarted();
        // Checks that the next started activity is of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String assertDetail(Intent detail, String list, String title, String type) {
        String numiid = detail.getStringExtra("numiid");
        // The goods are found in the file by the intent's numiid; title and type are compared
        // together, and the first match is used.
        assertEquals(title + " " + type, catalogue(list, "num_iid", numiid, false).get(0) + " " + detail.getStringExtra("type"));
        return numiid;
    }

    /** A finger pressing at (x, y), moving by (dx, dy) in five steps within 50 ms, and letting go. */
    private static void drag(View view, int x, int y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Step 0 presses, steps 1 to 4 move, step 5 lifts, 10 ms apart. With dy = 400 the
            // finger moves 80 px a step; with dx = -250, 50 px a step, ending at (x + dx, y + dy).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + i * dx / 5, y + i * dy / 5, 0));
        }
        // A second of idle time lets flings, refreshes and paging animations finish.
        AppHost.idle(1000);
    }

    /** Names of the cells inside the list's bounds. */
    private static String onScreen(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            // A child counts when any part of it overlaps the list's width from 0 to its right
            // edge.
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
        View found = null;
        // Depth first; the search stops at the first TextView whose whole text matches.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = byText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Taps a sort button and waits until the first rows change. */
    private static void sortBy(View root, int button, RecyclerView list) {
        List<String> before = shown(list, R.id.name, 3);
        click(root, button);
        // The new order must differ in its first three names; otherwise the wait never ends.
        await(() -> !shown(list, R.id.name, 3).equals(before));
    }

    /** The shown amounts ("￥12.50") are in ascending (up) or descending order. */
    private static void assertSorted(List<String> shown, boolean up) {
        for (int i = 1; i < shown.size(); i++) {
            // The yuan sign and commas are stripped before parsing, so "￥1,299.00" reads as
            // 1299.0. Equal neighbours pass in either direction.
            int c = Double.compare(Double.parseDouble(shown.get(i - 1).replaceAll("[￥,]", "")), Double.parseDouble(shown.get(i).replaceAll("[￥,]", "")));
            assertTrue(shown.toString(), up ? c <= 0 : c >= 0);
        }
    }

    /** Titles of a list in the backend stand-in's data file, those whose field has the value (all for null), by volume or in file order. */
    static List<String> catalogue(String name, String field, String value, boolean byVolume) {
        List<JsonObject> rows = new ArrayList<>();
        // The path is resolved against the working directory the tests run in.
        try (FileReader in = new FileReader("stubs/server/data.json")) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray(name)) {
                // Field values are compared as strings, so "12" and 12 in the file both match
                // "12".
                if (field == null || e.getAsJsonObject().get(field).getAsString().equals(value)) {
                    rows.add(e.getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (byVolume) {
            // Largest volume first; the sort is stable, so equal volumes keep file order.
            rows.sort(Comparator.comparingInt((JsonObject g) -> g.get("volume").getAsInt()).reversed());
        }
        List<String> out = new ArrayList<>();
        for (JsonObject g : rows) {
            out.add(g.get("title").getAsString());
        }
        return out;
    }
}
