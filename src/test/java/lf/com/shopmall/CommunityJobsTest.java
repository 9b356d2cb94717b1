/*
 * Drives the app's community screens under Robolectric: the browsing history reached from the mine
 * tab, the invite-friends screen with its self-scrolling friend list and poster picker, and the
 * article list opened from the home menu. Each test starts from the main screen or the mine tab,
 * using helpers shared with MessageJobsTest and AppTest. Screens fill in asynchronously, so tests
 * either step the looper with AppHost.idle or poll with await until the backend's data shows.
 * Activities a tap started are taken with AppHost.follow, and intents that are only inspected are
 * read with AppHost.nextStarted. The poster tests all go through openPosters, which waits for the
 * invite data before opening the posters screen.
 */
package lf.com.shopmall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.ui.CydbDetailActivity;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import lf.com.shopmall.utils.ImageUtils;
import shopmall.host.AppHost;

import static lf.com.shopmall.MessageJobsTest.mine;
import static lf.com.shopmall.MessageJobsTest.open;
import static lf.com.shopmall.MessageJobsTest.openMine;
import static lf.com.shopmall.MessageJobsTest.tapRow;
import static lf.com.shopmall.MessageJobsTest.text;
import static lf.com.shopmall.MessageJobsTest.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing history, invitations and articles. */
public class CommunityJobsTest extends AppTest {
    /**
     * Title of the good reached from row 1 of the home list; the history row, the reopened detail
     * and the article link's search result are all matched against it.
     */
    private static final String GOOD = "夏季新款雪纺连衣裙女中长款";

    // ------------------------------------------------------------------ history

    @Test
    public void aGoodLookedAtIsInTheHistoryAndItsRowOpensIt() {
        login();
        MainActivity main = startMain();
        // Row 1 is tapped, so the list must first hold at least two rows.
        RecyclerView homeList = rows(home(main), R.id.recyclerView, 2);
        tapRow(homeList, 1);
        Activity detail = AppHost.follow();
        // Waiting until the detail shows the title means the good has loaded before the history
        // screen is opened and read.
        await(() -> texts(detail.getWindow().getDecorView()).contains(GOOD));

        Activity history = open(mine(main), "浏览记录");
        RecyclerView list = rows(history.getWindow().getDecorView(), R.id.recyclerView, 1);
        String row = texts(list.findViewHolderForAdapterPosition(0).itemView);
        // texts joins a row's texts with '|': the title, two fixed labels, a price not pinned
        // here, and the buy button's text last, so only the two ends are checked.
        assertTrue(row, row.startsWith(GOOD + "|返|￥") && row.endsWith("|去购买"));

        tapRow(list, 0);
        Activity again = AppHost.follow();
        assertTrue(again instanceof DetailActivity);
        assertEquals("ticket", again.getIntent().getStringExtra("type"));
        await(() -> texts(again.getWindow().getDecorView()).contains(GOOD));
        // The row's own submit button starts a separate intent; it must carry the same numiid as
        // the detail that the row tap opened, and the ticket type.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.submit).performClick();
        Intent buy = AppHost.nextStarted();
        assertEquals(again.getIntent().getStringExtra("numiid"), buy.getStringExtra("numiid"));
        assertEquals("ticket", buy.getStringExtra("type"));
    }

    @Test
    public void anEmptyHistoryShowsThePlaceholder() {
        // No good is visited first, so the history must show the data_null placeholder and hide
        // the list.
        Activity history = openMine(this, "浏览记录");
        await(() -> history.findViewById(R.id.data_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.recyclerView).getVisibility());
    }

    // ------------------------------------------------------------------ invitations

    @Test
    public void invitedFriendsScrollByThemselvesUnderTheInviteTips() {
        Activity invite = openMine(this, "邀请好友");
        RecyclerView friends = invite.findViewById(R.id.recyclerView);
        // The backend serves four invited friends; the count is polled because the adapter fills
        // asynchronously.
        await(() -> friends.getAdapter().getItemCount() == 4);
        await(() -> text(invite, R.id.shoutu_tips).contains("您徒弟返利的20%"));
        assertTrue(text(invite, R.id.shoutu_tips).startsWith("1. 邀请好友下载券商城并注册"));
        // A short idle lets row 0 bind before its texts are read; the name comes out with its
        // middle character starred.
        AppHost.idle(100);
        assertEquals("小*明|12.50|3", texts(friends.findViewHolderForAdapterPosition(0).itemView));

        // Nothing touches the list between the two reads, so a larger offset after 500 ms can only
        // come from the screen scrolling itself.
        int before = friends.computeVerticalScrollOffset();
        AppHost.idle(500);
        assertTrue(friends.computeVerticalScrollOffset() > before);
    }

    @Test
    public void thePickedPosterIsSaved() throws Exception {
        Activity posters = openPosters();
        RecyclerView list = rows(posters.getWindow().getDecorView(), R.id.recyclerView, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // Picking row 1 must check it and leave row 0 unchecked; the drawables are read after
        // toEnd has scrolled the list and rebound its rows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        toEnd(list);
        assertEquals(R.drawable.checked2, checkbox(list, 1));
        assertEquals(R.drawable.check_normal2, checkbox(list, 0));

        // Listing the picture folder before and after the save, then removing the earlier names,
        // isolates the one file the save wrote even when older files exist.
        List<String> before = pictures();
        click(posters, R.id.pic);
        assertEquals("保存成功,请刷新相册！", toast());
        List<String> added = pictures();
        added.removeAll(before);
        assertEquals(1, added.size());
        // The saved bitmap must have the poster view's size, and its pixel at (5, 5) must match
        // the tg2 drawable within near's tolerance.
        Bitmap saved = BitmapFactory.decodeFile(new File(ImageUtils.createFile(), added.get(0)).getPath());
        View poster = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative);
        assertEquals(poster.getWidth(), saved.getWidth());
        assertEquals(poster.getHeight(), saved.getHeight());
        int picked = BitmapFactory.decodeResource(posters.getResources(), R.drawable.tg2).getPixel(5, 5);
        assertTrue(Integer.toHexString(saved.getPixel(5, 5)), near(picked, saved.getPixel(5, 5)));
    }

    @Test
    public void thePosterIsSharedAsAnImage() {
        Activity posters = openPosters();
        rows(posters.getWindow().getDecorView(), R.id.recyclerView, 3);
        // Each of the three share buttons must start an image intent whose streamed file is not
        // empty.
        for (int id : new int[]{R.id.wx, R.id.pyq, R.id.qq}) {
            click(posters, id);
            Intent share = AppHost.nextStarted();
            assertEquals("image/*", share.getType());
            Object stream = share.getExtras().get(Intent.EXTRA_STREAM);
            // EXTRA_STREAM may hold a single Uri or a list of them; the first is used either way.
            Uri uri = (Uri) (stream instanceof ArrayList ? ((ArrayList<?>) stream).get(0) : stream);
            assertTrue(uri + "", new File(uri.getPath()).length() > 0);
        }
    }

    @Test
    public void sharingThePosterToTheTimelineWithoutWeChatSaysBusy() {
        Activity posters = openPosters();
        rows(posters.getWindow().getDecorView(), R.id.recyclerView, 3);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // with nothing installed to receive it the timeline share reaches the screen's error
        // toast.
        shadowOf(AppHost.app()).checkActivities(true);
        click(posters, R.id.pyq);
        assertEquals("系统繁忙!", toast());
    }

    // ------------------------------------------------------------------ articles

    @Test
    public void articlesLoadMorePagesUntilAllAreLoaded() {
        // The first page holds 20 articles; scrolling to the end loads 2 more, and scrolling again
        // finds no further page, shows the all-loaded toast and leaves the count at 22.
        RecyclerView list = rows(articles().getWindow().getDecorView(), R.id.recyclerView, 20);
        assertEquals(20, list.getAdapter().getItemCount());
        toEnd(list);
        await(() -> list.getAdapter().getItemCount() == 22);
        toEnd(list);
        await(() -> "已全部加载".equals(toast()));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void anArticleOpensAndALinkInItSearches() {
        RecyclerView list = rows(articles().getWindow().getDecorView(), R.id.recyclerView, 20);
        String row = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.startsWith("新手入门：如何领券购物更省钱|三步学会领券下单|阅读量("));
        tapRow(list, 0);
        Activity article = AppHost.follow();
        assertTrue(article instanceof CydbDetailActivity);
        await(() -> text(article, R.id.title).equals("新手入门：如何领券购物更省钱"));
        assertEquals("创业大本堂", text(article, R.id.from));
        // The read count must be digits in brackets and the time two two-digit groups joined by a
        // dash.
        assertTrue(text(article, R.id.hits).matches("\\(\\d+\\)"));
        assertTrue(text(article, R.id.time).matches("\\d\\d-\\d\\d"));

        WebView web = article.findViewById(R.id.webView);
        // The article body is loaded with loadDataWithBaseURL; the shadow keeps that last call, so
        // its HTML can be searched for the first href.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("第一步"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // Calling the WebView client with the link, as a tap would, must return true, meaning the
        // app took the link itself; it then opens the search screen with the keyword filled in.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Activity search = AppHost.follow();
        assertTrue(search instanceof SearchTaobaoActivity);
        assertEquals("连衣裙", text(search, R.id.content));
        RecyclerView found = rows(search.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertTrue(texts(found).contains(GOOD));
    }

    // ------------------------------------------------------------------ helpers

    private static View home(MainActivity main) {
        // Looks the home fragment up by its class-name tag and returns null until it exists and
        // has a view, so await keeps polling; its result is the home view.
        return await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName());
            return f == null ? null : f.getView();
        });
    }

    /** The home's menu entry to the articles. */
    private Activity articles() {
        View home = home(startMain());
        // Waiting for the home list first makes sure the home data is in before the menu is
        // searched.
        rows(home, R.id.recyclerView, 1);
        RecyclerView menu = home.findViewById(R.id.menu_recyclerView);
        // Menu rows bind after the home data, so position 3 is polled before its text is checked
        // and it is tapped.
        await(() -> menu.findViewHolderForAdapterPosition(3) != null);
        assertEquals("创业大本堂", texts(menu.findViewHolderForAdapterPosition(3).itemView));
        tapRow(menu, 3);
        return AppHost.follow();
    }

    /** Invite friends, then the button to the posters (once the share data is in). */
    private Activity openPosters() {
        Activity invite = openMine(this, "邀请好友");
        await(() -> text(invite, R.id.shoutu_tips).length() > 0);
        click(invite, R.id.submit);
        Activity posters = AppHost.follow();
        // The posters screen must receive a qr_code extra containing qr_, which shows the share
        // data reached it from the invite screen.
        assertTrue(posters.getIntent().getStringExtra("qr_code").contains("qr_"));
        return posters;
    }

    private static int checkbox(RecyclerView list, int position) {
        ImageView box = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
        // getCreatedFromResId gives the drawable resource the box now shows, so checked and
        // unchecked states compare as resource ids.
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    /** Same colour give or take JPEG's rounding. */
    private static boolean near(int a, int b) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha;
        // 0xFF102030 and 0xFF182838 differ by 8 in each byte and pass, a gap of 9 fails.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static List<String> pictures() {
        // File.list gives null when the folder is missing or unreadable, and that case counts as
        // no pictures. The names are copied into an ArrayList because the list from Arrays.asList
        // cannot shrink, and thePickedPosterIsSaved calls removeAll on it.
        String[] names = new File(ImageUtils.createFile()).list();
        return new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
    }
}
