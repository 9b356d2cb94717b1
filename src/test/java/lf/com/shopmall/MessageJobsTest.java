/*
 * Robolectric tests drive the message and notice screens that open from the mine tab, then check
 * view texts and which activities get started. A test taps a menu entry, a row or a tab title,
 * runs the posted work with AppHost.idle(0), and takes the started screen with AppHost.follow().
 * Where a screen is started for a result, the test starts it itself and hands the result back
 * through the shadow's receiveResult. The static helpers page, mine, open, tapRow, tapText and
 * toEnd have package access, so other tests can use them too.
 */
package lf.com.shopmall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import lf.com.shopmall.fragment.FiveFragment;
import lf.com.shopmall.ui.MessageActivity;
import lf.com.shopmall.ui.MessageDetailActivity;
import lf.com.shopmall.ui.NoticeDetailActivity;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and notices, reached from the mine tab. */
public class MessageJobsTest extends AppTest {

    // ------------------------------------------------------------------ messages

    @Test
    public void messageTabsShowTheirBoxesAndARowOpensItsMessage() {
        Activity messages = openMine(this, "消息留言");
        // Tab titles are compared as one string, joined by "|" in view order.
        assertEquals("收到的消息|我的留言", texts(messages.findViewById(R.id.sliding_tabLayout)));
        RecyclerView inbox = rows(page(messages, 0), R.id.recyclerView, 2);
        String row = texts(inbox.findViewHolderForAdapterPosition(0).itemView);
        // Only the year prefix of the time is checked, so the test does not depend on the exact
        // date.
        assertTrue(row, row.startsWith("欢迎加入|20") && row.endsWith("|欢迎注册，领券购物更省钱！"));

        tapText(messages.findViewById(R.id.sliding_tabLayout), "我的留言");
        // Tapping the second title must move the pager to index 1.
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewPager)).getCurrentItem());

        // inbox still refers to page 0's list after the tab switch, and its holder for row 0 can
        // still be tapped.
        tapRow(inbox, 0);
        Activity detail = AppHost.follow();
        assertTrue(detail instanceof MessageDetailActivity);
        // The detail screen must show the same title, time and content as the list row, joined the
        // same way.
        assertEquals(row, text(detail, R.id.titles) + "|" + text(detail, R.id.addtime) + "|" + text(detail, R.id.content));
    }

    @Test
    public void anEmptyMessageIsRefusedAndASentOneIsListedInMyTab() {
        Activity messages = openMine(this, "消息留言");
        rows(page(messages, 0), R.id.recyclerView, 2);
        click(messages, R.id.send);
        // The intent is taken rather than followed because the same intent is needed later to
        // return the result in receiveResult.
        Intent asked = AppHost.nextStarted();
        Activity send = AppHost.start(asked);

        ((EditText) send.findViewById(R.id.content)).setText("   ");
        // Content made only of spaces counts as empty, so the form stays open.
        click(send, R.id.submit);
        assertEquals("输入内容不能为空!", toast());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.content)).setText(" 返利什么时候到账？ ");
        click(send, R.id.submit);
        // Sending is asynchronous, so the test waits for the form to finish before it checks the
        // toast.
        await(send::isFinishing);
        assertEquals("发送成功!", toast());
        // Delivers the finished form's result to the messages screen by hand, which is what lets
        // that screen reload its lists.
        shadowOf(messages).receiveResult(asked, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        RecyclerView mine = rows(page(messages, 1), R.id.recyclerView, 1);
        await(() -> texts(mine).contains("返利什么时候到账？"));
        assertEquals(1, mine.getAdapter().getItemCount());
        RecyclerView inbox = page(messages, 0).findViewById(R.id.recyclerView);
        // The inbox also grows from 2 to 3 rows after the result, so the sent message lands in
        // both tabs.
        await(() -> inbox.getAdapter().getItemCount() == 3);
    }

    @Test
    public void recreatedMessageScreenStillShowsTheBoxes() {
        login();
        // The activity is built through a controller instead of the menu, so that it can be
        // recreated.
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class).setup();
        try {
            rows(page(messages.get(), 0), R.id.recyclerView, 2);
            messages.recreate();
            // page() searches the new instance's fragment manager, so the boxes must load again
            // after recreation.
            rows(page(messages.get(), 0), R.id.recyclerView, 2);
        } finally {
            // The activity is torn down even when an assertion fails.
            messages.pause().stop().destroy();
        }
    }

    @Test
    public void clearingATabEmptiesItOnTheServer() {
        Activity messages = openMine(this, "消息留言");
        View inboxPage = page(messages, 0);
        RecyclerView inbox = rows(inboxPage, R.id.recyclerView, 2);
        // The submit button on the inbox page is the clear action; the test waits for both the
        // toast and an empty list.
        inboxPage.findViewById(R.id.submit).performClick();
        await(() -> "清空成功!".equals(toast()) && inbox.getAdapter().getItemCount() == 0);
    }

    // ------------------------------------------------------------------ notices

    @Test
    public void noticesLoadMorePagesUntilAllAreLoaded() {
        // The first page holds 20 notices.
        RecyclerView list = rows(notices(), R.id.recyclerView, 20);
        assertEquals(20, list.getAdapter().getItemCount());
        String first = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first, first.matches("好券清单：夏日清凉专场\\|20\\d\\d-\\d\\d-\\d\\d\\|连衣裙.*"));

        toEnd(list);
        // Scrolling to the end loads one more page, which adds 2 rows (20 → 22).
        await(() -> list.getAdapter().getItemCount() == 22);
        toEnd(list);
        // A further scroll finds nothing more: it shows the all-loaded toast and the count stays
        // at 22.
        await(() -> "已全部加载!".equals(toast()));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aNoticeOpensWithItsTitleAndContent() {
        RecyclerView list = rows(notices(), R.id.recyclerView, 20);
        tapRow(list, 2);
        Activity detail = AppHost.follow();
        assertTrue(detail instanceof NoticeDetailActivity);
        assertEquals("系统升级通知", text(detail, R.id.titles));
        // The content is trimmed before comparison, so whitespace around the text is allowed.
        assertEquals("本周日凌晨2点至4点系统维护，期间暂停提现。", text(detail, R.id.content).trim());
    }

    // ------------------------------------------------------------------ helpers

    private View notices() {
        // The mine tab's message button opens the notice list; the decor view lets rows() search
        // the whole window.
        mine(this).findViewById(R.id.message).performClick();
        AppHost.idle(0);
        return AppHost.follow().getWindow().getDecorView();
    }

    /** The page of a tab host (MessageActivity's FragmentPagerAdapter pages), once created. */
    static View page(Activity host, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // fragment can be found without the adapter.
        String tag = "android:switcher:" + R.id.viewPager + ":" + i;
        return await(() -> {
            Fragment f = ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag);
            // Returns null until both the fragment and its view exist.
            return f == null ? null : f.getView();
        });
    }

    /** Logs in, starts the app and opens the mine tab; returns the tab's view. */
    static View mine(AppTest test) {
        test.login();
        return mine(test.startMain());
    }

    static View mine(MainActivity main) {
        click(main, R.id.tab_five);
        return await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(FiveFragment.class.getName());
            // Only a visible FiveFragment counts; a fragment that has been added but is hidden
            // still yields null.
            return f != null && f.isVisible() ? f.getView() : null;
        });
    }

    static Activity openMine(AppTest test, String entry) {
        return open(mine(test), entry);
    }

    /** Taps the mine tab's menu entry with that name and returns the screen it opens. */
    static Activity open(View mine, String entry) {
        // The menu must hold 7 rows; position 0 is not searched.
        RecyclerView menu = rows(mine, R.id.recyclerView, 7);
        for (int i = 1; i < menu.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
            // Rows that are not laid out have no holder and are skipped.
            if (holder != null && AppHost.texts(holder.itemView).contains(entry)) {
                tapRow(menu, i);
                return AppHost.follow();
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tapRow(RecyclerView list, int position) {
        // The holder must exist, so the row has to be laid out before it is tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle(0);
    }

    static void tapText(View root, String text) {
        // The search is depth-first; a matching TextView is clicked and its own subtree is not
        // searched further.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            AppHost.idle(0);
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Every child is visited even after a match, so every TextView with that text gets
            // clicked.
            for (int i = 0; i < group.getChildCount(); i++) {
                tapText(group.getChildAt(i), text);
            }
        }
    }

    /** Scrolls the list to its last row and lays it out, as a user's fling to the end would. */
    static void toEnd(RecyclerView list) {
        // Lays the list out after the scroll so that the last row binds, which is what triggers
        // loading of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        laid(list);
        AppHost.idle(0);
    }
}
