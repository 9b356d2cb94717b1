/*
 * Robolectric tests cover the keyword search screen and the site-wide search screen: the keyword
 * cloud, history kept by PCache, sorting, paging, empty and no-result cases, and the redirect
 * dialog. find() types a keyword, taps search and waits until the list is visible with enough rows
 * whose titles all hold the keyword. results() copies the adapter's Ticket.DataBean list, so a
 * snapshot taken before a sort can be compared with later states. Sort checks pull out volumes or
 * prices as doubles and compare them with a copy that sorted() has ordered. toEnd and count come
 * from BrowseJobsTest.
 */
package lf.com.shopmall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.fragment.TaoFindQuanFragment;
import lf.com.shopmall.ui.CydbActivity;
import lf.com.shopmall.ui.CydbDetailActivity;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.SearchActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import lf.com.shopmall.ui.WebViewActivity;
import shopmall.host.AppHost;

import static lf.com.shopmall.BrowseJobsTest.count;
import static lf.com.shopmall.BrowseJobsTest.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screens' jobs, reached from the app's start, against the backend stand-in. */
public class SearchJobsTest extends AppTest {

    // ------------------------------------------------------------------ SearchActivity

    @Test
    public void keywordCloudOffersKeywordsAndSearchesATappedOne() {
        SearchActivity search = openSearch(startMain());
        ViewGroup cloud = search.findViewById(R.id.keywordsflow_view);
        // The cloud shows 8 keywords, and replacing them keeps the count at 8.
        assertEquals(8, cloud.getChildCount());
        click(search, R.id.btn_replace);
        assertEquals(8, cloud.getChildCount());
        TextView chip = (TextView) cloud.getChildAt(0);
        // A chip's text is one of the entries of SearchActivity.keywords.
        assertTrue(Arrays.asList(SearchActivity.keywords).contains(chip.getText().toString()));
        chip.performClick();
        // Tapping a chip runs its search: the result list appears, the box takes the keyword, the
        // cloud's scroll view hides and the history holds only that keyword.
        await(() -> search.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        assertEquals(chip.getText().toString(), box(search));
        assertEquals(View.GONE, search.findViewById(R.id.scrollView).getVisibility());
        assertEquals(Arrays.asList(chip.getText().toString()), PCache.getHisSearch(AppHost.app()));
    }

    @Test
    public void historyKeepsNewestFirstSkipsRepeatsAndIsCleared() {
        MainActivity main = startMain();
        SearchActivity search = openSearch(main);
        // A new user has no history, so its section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.his_linear).getVisibility());
        // Three searches with a repeat: after 连衣裙 the history is [连衣裙], after 坚果 it is [坚果, 连衣裙],
        // and the second 连衣裙 leaves it unchanged.
        for (String keyword : new String[]{"连衣裙", "坚果", "连衣裙"}) {
            find(search, keyword, 1);
        }
        // History is read when the screen opens, so the test closes it and opens it again.
        search.finish();

        search = openSearch(main);
        assertEquals(View.VISIBLE, search.findViewById(R.id.his_linear).getVisibility());
        RecyclerView history = rows(search.getWindow().getDecorView(), R.id.his_recyclerview, 2);
        assertEquals("坚果|连衣裙", texts(history));
        click(search, R.id.btn_clean);
        // After clearing, the history stays empty when the screen is opened again.
        assertEquals("清除成功!", toast());
        assertEquals(View.GONE, search.findViewById(R.id.his_linear).getVisibility());
        search.finish();

        assertEquals(View.GONE, openSearch(main).findViewById(R.id.his_linear).getVisibility());
    }

    @Test
    public void sortOrdersTheResultsOfTheKeyword() {
        SearchActivity search = openSearch(startMain());
        // The "纯棉" search returns at least 2 rows, and the sort bar shows only when there are
        // results.
        RecyclerView list = find(search, "纯棉", 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.select_layout).getVisibility());
        // Snapshot of the default order, used to build the expected sort orders.
        List<Ticket.DataBean> plain = results(list);

        click(search, R.id.volume);
        // Sorting by volume orders the same rows by volume, highest first.
        await(() -> volumes(results(list)).equals(sorted(volumes(plain), true)));
        click(search, R.id.price_linear);
        // The first price tap sorts ascending and the second descending.
        await(() -> prices(results(list)).equals(sorted(prices(plain), false)));
        click(search, R.id.price_linear);
        await(() -> prices(results(list)).equals(sorted(prices(plain), true)));
        click(search, R.id.zonghe);
        // The overall sort brings back the original order, compared by title.
        await(() -> titles(results(list)).equals(titles(plain)));
    }

    @Test
    public void sortKeepsTheKeywordTappedInTheHistory() {
        MainActivity main = startMain();
        SearchActivity search = openSearch(main);
        find(search, "纯棉", 2);
        search.finish();

        search = openSearch(main);
        // Tapping a history row runs that search with the stored keyword.
        rows(search.getWindow().getDecorView(), R.id.his_recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView list = rows(search.getWindow().getDecorView(), R.id.recyclerView, 2);
        List<Ticket.DataBean> before = results(list);
        click(search, R.id.volume);
        // The sort must change the order and leave the volumes in descending order.
        await(() -> !results(list).equals(before) && volumes(results(list)).equals(sorted(volumes(results(list)), true)));
        // Sorted rows still match the history keyword, so sorting searched for that keyword and
        // not for anything else.
        assertTrue(titles(results(list)).toString(), matching(list, "纯棉"));
    }

    @Test
    public void resultOpensItsDetail() {
        SearchActivity search = openSearch(startMain());
        RecyclerView list = find(search, "坚果", 1);
        Ticket.DataBean first = results(list).get(0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent is taken so that its extras can be checked before the detail starts.
        Intent intent = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getNum_iid(), intent.getStringExtra("numiid"));
        assertEquals("ticket", intent.getStringExtra("type"));
        Activity detail = AppHost.start(intent);
        // The detail has loaded once its window shows the row's title.
        await(() -> texts(detail.getWindow().getDecorView()).contains(first.getTitle()));
    }

    @Test
    public void emptyKeywordIsRefused() {
        SearchActivity search = openSearch(startMain());
        ((TextView) search.findViewById(R.id.content)).setText("   ");
        click(search, R.id.search_go_btn);
        assertEquals("关键字不能为空!", toast());
        // The toast is reset so the next assertion sees only the toast from the IME action.
        ShadowToast.reset();
        ((TextView) search.findViewById(R.id.content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空!", toast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView).getVisibility());
        // A refused search adds nothing to the history.
        assertTrue(PCache.getHisSearch(AppHost.app()).isEmpty());
    }

    @Test
    public void noResultShowsTheFallbackList() {
        SearchActivity search = openSearch(startMain());
        // n is 0 because no row will match this keyword.
        RecyclerView list = find(search, "火星土豆", 0);
        assertEquals(search.getString(R.string.search_null), toast());
        assertEquals(View.GONE, search.findViewById(R.id.select_layout).getVisibility());
        // The fallback list adds a header to say no match was found, and it still holds
        // recommended rows.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() == 1);
        assertTrue(texts(list).startsWith("没有找到相关商品，为您推荐以下商品"));
        assertFalse(results(list).isEmpty());
    }

    @Test
    public void newSearchAfterMorePagesStartsAtItsFirstPage() {
        SearchActivity search = openSearch(startMain());
        find(search, "店", 0);
        // "店" fills more than one page: 20 rows, then 21 after scrolling to the end.
        toEnd(rows(search.getWindow().getDecorView(), R.id.recyclerView, 20), 21);
        // Requiring every row to match "坚果" proves the new search dropped the previous keyword's
        // extra pages.
        find(search, "坚果", 1);
    }

    // ------------------------------------------------------------------ SearchTaobaoActivity

    @Test
    public void couponFinderAndArticleLinkLandOnTheSameSearch() {
        MainActivity main = startMain();
        SearchTaobaoActivity fromFinder = findInCouponFinder(main, "连衣裙");
        List<String> found = titles(results(rows(fromFinder.getWindow().getDecorView(), R.id.recyclerView, 1)));
        fromFinder.finish();

        click(main, R.id.tab_one);
        View home = tab(main, HomeNewFragment.class);
        RecyclerView menu = rows(home, R.id.recyclerView, 1).findViewById(R.id.menu_recyclerView);
        // The home menu entry opens the article list.
        childWithText(menu, "创业大本堂").performClick();
        CydbActivity articles = (CydbActivity) AppHost.follow();
        RecyclerView list = rows(articles.getWindow().getDecorView(), R.id.recyclerView, 1);
        childWithText(list, "新手入门：如何领券购物更省钱").performClick();
        CydbDetailActivity article = (CydbDetailActivity) AppHost.follow();
        WebView web = article.findViewById(R.id.webView);
        // The article body is loaded as HTML through loadDataWithBaseURL; the test waits until
        // that call has happened.
        String html = await(() -> shadowOf(web).getLastLoadDataWithBaseURL().data);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The first link in the body must be handled by the app's WebViewClient, which returns
        // true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));

        SearchTaobaoActivity fromArticle = (SearchTaobaoActivity) AppHost.follow();
        assertEquals("连衣裙", box(fromArticle));
        // The link opens the same site-wide search as the coupon finder: same keyword, same
        // titles.
        assertEquals(found, titles(results(rows(fromArticle.getWindow().getDecorView(), R.id.recyclerView, 1))));
    }

    @Test
    public void siteWideResultOpensItsDetail() {
        SearchTaobaoActivity search = findInCouponFinder(startMain(), "坚果");
        RecyclerView list = rows(search.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertTrue(texts(list).contains("每日坚果大礼包30袋"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent's numiid is that of the first result.
        assertEquals(results(list).get(0).getNum_iid(), intent.getStringExtra("numiid"));
    }

    @Test
    public void siteWideHistoryKeepsNewestFirstAndIsCleared() {
        SearchTaobaoActivity search = findInCouponFinder(startMain(), "连衣裙");
        rows(search.getWindow().getDecorView(), R.id.recyclerView, 1);
        // Trace: the finder searched 连衣裙, giving [连衣裙]; 坚果 gives [坚果, 连衣裙]; 连衣裙 again leaves it as
        // it is.
        for (String keyword : new String[]{"坚果", "连衣裙"}) {
            ((TextView) search.findViewById(R.id.content)).setText(keyword);
            click(search, R.id.search_go_btn);
            await(() -> texts(search.findViewById(R.id.recyclerView)).contains(keyword));
        }
        // Clearing the box shows the history panel again.
        click(search, R.id.clear_edit);
        assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView).getVisibility());
        RecyclerView history = rows(search.getWindow().getDecorView(), R.id.his_recyclerview, 2);
        assertEquals("坚果|连衣裙", texts(history));

        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping history row 0 searches 坚果 and puts it back in the box.
        await(() -> texts(search.findViewById(R.id.recyclerView)).contains("每日坚果大礼包30袋"));
        assertEquals("坚果", box(search));
        click(search, R.id.btn_clean);
        assertEquals(View.GONE, search.findViewById(R.id.his_linear).getVisibility());
        // Cleaning also empties the stored history.
        assertTrue(PCache.getHisSearch(AppHost.app()).isEmpty());
    }

    @Test
    public void siteWidePagesFollowTheKeywordShownAndEndOnAnEmptyPage() {
        SearchTaobaoActivity search = findInCouponFinder(startMain(), "店");
        View root = search.getWindow().getDecorView();
        RecyclerView list = rows(root, R.id.recyclerView, 20);
        // "店" spans at least two pages: 20 rows, then 21.
        toEnd(list, 21);
        ((TextView) search.findViewById(R.id.content)).setText("旗舰店");
        click(search, R.id.search_go_btn);
        // A new keyword restarts paging from its own first page of 20 rows.
        await(() -> count(list) == 20);
        toEnd(rows(root, R.id.recyclerView, 20), 20);
        // "旗舰店" has only 20 results, so the next page is empty and the end-of-list toast shows
        // while the count stays at 20.
        await(() -> search.getString(R.string.loading_confrim).equals(toast()));

        click(search, R.id.clear_edit);
        RecyclerView history = rows(root, R.id.his_recyclerview, 2);
        // Newest first: 旗舰店 was searched after 店.
        assertEquals("旗舰店|店", texts(history));
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> list.getVisibility() == View.VISIBLE);
        // Running 店 again from the history pages to 21 rows, so paging follows the keyword that is
        // shown.
        toEnd(rows(root, R.id.recyclerView, 20), 21);
        assertEquals(21, count(list));
    }

    @Test
    public void redirectAnswerOffersTheWebPage() {
        SearchTaobaoActivity search = findInCouponFinder(startMain(), "火星土豆");
        // A no-result answer from the site-wide search opens a dialog offering a web page.
        AlertDialog offer = dialog("暂无该商品，是否跳转爱淘宝！");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        WebViewActivity page = (WebViewActivity) AppHost.follow();
        String url = page.getIntent().getStringExtra("url");
        // The web page's URL lies under the backend's web/search path, with the keyword as a
        // query.
        assertTrue(url, url.startsWith(AppHost.backend().url() + "web/search?q="));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Accepting the redirect empties the search box and shows the history panel.
        assertEquals("", box(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void cancellingTheRedirectClosesTheSearch() {
        SearchTaobaoActivity search = findInCouponFinder(startMain(), "火星土豆");
        dialog("暂无该商品，是否跳转爱淘宝！").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        // Cancelling finishes the search screen, and nothing is started.
        assertTrue(search.isFinishing());
        assertEquals(null, AppHost.nextStarted());
    }

    // ------------------------------------------------------------------ helpers

    /** The home tab's search entry. */
    private static SearchActivity openSearch(MainActivity main) {
        // Fragments are tagged by class name, so the home tab's view can be looked up directly.
        tab(main, HomeNewFragment.class).findViewById(R.id.search).performClick();
        return (SearchActivity) AppHost.follow();
    }

    /** Types the keyword and taps search; waits for at least n rows, all of that keyword when n > 0. */
    private static RecyclerView find(Activity search, String keyword, int n) {
        ((TextView) search.findViewById(R.id.content)).setText(keyword);
        click(search, R.id.search_go_btn);
        // n = 0 just fetches the list; the wait below checks the count and the keyword.
        RecyclerView list = rows(search.getWindow().getDecorView(), R.id.recyclerView, 0);
        // Rows from an earlier search may still show, so all titles must match before the wait
        // ends, unless n is 0.
        await(() -> list.getVisibility() == View.VISIBLE && results(list).size() >= n && (n == 0 || matching(list, keyword)));
        return rows(search.getWindow().getDecorView(), R.id.recyclerView, n);
    }

    /** Every row's title holds the keyword. */
    private static boolean matching(RecyclerView list, String keyword) {
        // An empty list counts as matching, which is why find() also checks the count.
        for (Ticket.DataBean row : results(list)) {
            if (!row.getTitle().contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    /** Tab three, its coupon finder page: types the keyword and taps find. */
    private static SearchTaobaoActivity findInCouponFinder(MainActivity main, String keyword) {
        click(main, R.id.tab_three);
        // The finder fragment is reached through its static getInstance; the wait ends once its
        // view exists.
        View finder = await(() -> TaoFindQuanFragment.getInstance().getView());
        ((TextView) finder.findViewById(R.id.contont)).setText(keyword);
        finder.findViewById(R.id.btn_find).performClick();
        SearchTaobaoActivity search = (SearchTaobaoActivity) AppHost.follow();
        // The search screen opens with the finder's keyword already in its box.
        assertEquals(keyword, box(search));
        return search;
    }

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    private static String box(Activity search) {
        return ((TextView) search.findViewById(R.id.content)).getText().toString();
    }

    private static View childWithText(RecyclerView list, String text) {
        // Only attached children are searched, so the wait goes on until the row with that text is
        // laid out.
        return await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Ticket.DataBean> results(RecyclerView list) {
        // The copy keeps a snapshot that later adapter changes cannot alter.
        return new ArrayList<>(((BaseQuickAdapter<Ticket.DataBean, ?>) list.getAdapter()).getData());
    }

    private static List<String> titles(List<Ticket.DataBean> rows) {
        List<String> out = new ArrayList<>();
        for (Ticket.DataBean row : rows) {
            out.add(row.getTitle());
        }
        return out;
    }

    private static List<Double> volumes(List<Ticket.DataBean> rows) {
        List<Double> out = new ArrayList<>();
        for (Ticket.DataBean row : rows) {
            // Volumes and prices become Double so that order is compared by number, not as text.
            out.add(Double.valueOf(row.getVolume()));
        }
        return out;
    }

    private static List<Double> prices(List<Ticket.DataBean> rows) {
        List<Double> out = new ArrayList<>();
        for (Ticket.DataBean row : rows) {
            out.add(Double.valueOf(row.getPrice()));
        }
        return out;
    }

    private static List<Double> sorted(List<Double> values, boolean descending) {
        List<Double> out = new ArrayList<>(values);
        // A null comparator sorts in natural order, which is ascending; for example [3, 1, 2]
        // becomes [1, 2, 3], and [3, 2, 1] when descending.
        out.sort(null);
        if (descending) {
            java.util.Collections.reverse(out);
        }
        return out;
    }
}
