/*
 * Checks the goods detail screen for its three kinds of goods (ticket, high and JD) and the share
 * screen reached from it, starting from the home list or a tab and waiting on the backend's data.
 * The detail tests wait until the header row of the detail's list shows the shop title, then check
 * prices, the description web page and the first three recommendation names against
 * BrowseJobsTest.catalogue. Buttons are pressed through own, which never enters a RecyclerView, so
 * a view with the same id inside a list row is not hit. Tests of early taps make the backend hold
 * the next detail reply with slowNext before following the new screen, so the buttons act before
 * the goods arrive.
 */
package lf.com.shopmall;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import lf.com.shopmall.fragment.FourFragment;
import lf.com.shopmall.fragment.TwoFragment;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.ShareActivity;
import shopmall.host.AppHost;

import static lf.com.shopmall.BrowseJobsTest.catalogue;
import static lf.com.shopmall.BrowseJobsTest.count;
import static lf.com.shopmall.BrowseJobsTest.home;
import static lf.com.shopmall.BrowseJobsTest.next;
import static lf.com.shopmall.BrowseJobsTest.shown;
import static lf.com.shopmall.BrowseJobsTest.tab;
import static lf.com.shopmall.BrowseJobsTest.tap;
import static lf.com.shopmall.BrowseJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail (ticket, high and JD goods) and the share screen, reached from the tabs. */
public class DetailJobsTest extends AppTest {

    @Test
    public void ticketDetailShowsGoodsDescriptionRecommendationsPasswordBuyAndShare() {
        // Row 0 of the home list is the ticket good with id 5610000001; the intents below are
        // checked against that id.
        tap(rows(home(startMain()), R.id.recyclerView, 21), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail, "夏季新款雪纺连衣裙女中长款");
        // Texts are joined with spaces so one assert covers final price, original price, coupon
        // and the shop name, the last from the screen's own title view rather than a row's.
        assertEquals("99.00 ￥129.00 ￥30 优衣小铺", text(header, R.id.qhj) + " " + text(header, R.id.price) + " "
                + text(header, R.id.coupon_info) + " " + text(own(detail, R.id.title), R.id.title));
        // The ticket description is made of image tags pointing at the backend's description
        // picture for this id.
        description(header, "<img width='100%' src=\"" + AppHost.backend().url() + "img/desc_5610000001_1.png\">");
        // Ticket recommendations are checked only for being in the catalogue, in any order; the
        // high and JD tests compare the first three in order.
        assertTrue(catalogue("tickets", null, null, false).containsAll(shown(recommendations(detail), R.id.name, 3)));

        press(detail, R.id.tkl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the full message; copying puts only the password in the clipboard,
        // shows the success toast and closes the dialog.
        assertEquals("复制这条信息，打开手机淘宝即可领券购买：￥T0037QB￥", text(dialog.getWindow().getDecorView(), R.id.tkl_content));
        dialog.findViewById(R.id.copy).performClick();
        assertEquals("￥T0037QB￥ 淘口令复制成功！", clipboard() + " " + toast());
        assertFalse(dialog.isShowing());

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // With a package named com.taobao.taobao installed in the shadow package manager, buy
        // targets its browser activity with the backend's item page for this id.
        shadowOf(AppHost.app().getPackageManager()).installPackage(taobao);
        press(detail, R.id.btn_buy);
        Intent buy = AppHost.nextStarted();
        assertEquals(new ComponentName("com.taobao.taobao", "com.taobao.browser.BrowserActivity"), buy.getComponent());
        assertEquals(Uri.parse(AppHost.backend().url() + "web/item?id=5610000001"), buy.getData());

        // Sharing while logged out opens login first; once logged in, the share avatar opens
        // ShareActivity with the good's id and the ticket type.
        press(detail, R.id.share_linear);
        next(LoginActivity.class);
        login();
        press(detail, R.id.share_avatar);
        Intent share = next(ShareActivity.class);
        assertEquals("5610000001 ticket", share.getStringExtra("extra_id") + " " + share.getStringExtra("type"));
    }

    @Test
    public void highDetailShowsPriceIndexVolumeDescriptionRecommendationsAndPassword() {
        tap(rows(tab(startMain(), R.id.tab_two, TwoFragment.class).getView(), R.id.recyclerView, 20), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail, "精选好物 保温杯316不锈钢大容量");
        assertEquals("￥89.00 9.6 月销量:5400", text(header, R.id.qhj) + " " + text(header, R.id.tjzs) + " " + text(header, R.id.volume));
        // High goods show no original price: the price view is gone, and the header shows tjzs and
        // the monthly volume instead.
        assertEquals(View.GONE, header.findViewById(R.id.price).getVisibility());
        // The high good's description page is checked only for its title text.
        description(header, "精选好物 保温杯316不锈钢大容量");
        assertEquals(catalogue("high", null, null, false).subList(0, 3), shown(recommendations(detail), R.id.name, 3));
        press(detail, R.id.tkl);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        assertEquals("￥H0053ZB￥", clipboard());
    }

    @Test
    public void jdDetailShowsGoodsDescriptionRecommendationsAndBuysThroughTheJdLink() {
        tap(rows(tab(startMain(), R.id.tab_four, FourFragment.class).getView(), R.id.recyclerView, 20), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail, "自营手机旗舰店 正品保障 次日达");
        assertEquals("2,799.00 ￥2999.00 ￥200 国产旗舰手机 8GB+256GB", text(header, R.id.qhj) + " " + text(header, R.id.price) + " "
                + text(header, R.id.coupon_info) + " " + text(own(detail, R.id.title), R.id.title));
        // JD goods have no password button; buying opens the backend's jd link as ACTION_VIEW, and
        // await is needed because that intent is not started at once.
        assertEquals(View.GONE, own(detail, R.id.tkl).getVisibility());
        description(header, "<img width='100%' src=\"" + AppHost.backend().url() + "img/desc_1000000001_1.png\">");
        assertEquals(catalogue("jd", null, null, false).subList(0, 3), shown(recommendations(detail), R.id.name, 3));
        press(detail, R.id.btn_buy);
        Intent buy = await(AppHost::nextStarted);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(Uri.parse(AppHost.backend().url() + "web/jd?id=1000000001"), buy.getData());
    }

    @Test
    public void passwordShareAndJdBuyTappedBeforeTheGoodsArrive() {
        login();
        MainActivity main = startMain();
        tap(rows(home(main), R.id.recyclerView, 21), 0);
        // slowNext holds the next tbdetail reply for 3000 ms, so the password tap finds no goods
        // and toasts busy, while share still opens with the good's id.
        AppHost.backend().slowNext("tbdetail", 3000);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        press(detail, R.id.tkl);
        assertEquals("系统繁忙！", toast());
        press(detail, R.id.share_avatar);
        assertEquals("5610000001", next(ShareActivity.class).getStringExtra("extra_id"));

        tap(rows(tab(main, R.id.tab_four, FourFragment.class).getView(), R.id.recyclerView, 20), 0);
        // With jddetail held the same way, buy still opens the jd link for id 1000000001.
        AppHost.backend().slowNext("jddetail", 3000);
        DetailActivity jd = (DetailActivity) AppHost.follow();
        press(jd, R.id.btn_buy);
        assertEquals(Uri.parse(AppHost.backend().url() + "web/jd?id=1000000001"), await(AppHost::nextStarted).getData());
    }

    @Test
    public void savingThePictureBeforeTheGoodsArriveSaysThereIsNone() {
        login();
        // tap with a third id presses that view inside row 0, here the share button, so the share
        // screen opens straight away.
        tap(rows(home(startMain()), R.id.recyclerView, 21), 0, R.id.share_linear);
        AppHost.backend().slowNext("tbdetail", 3000);
        ShareActivity share = (ShareActivity) AppHost.follow();
        click(share, R.id.pic);
        // With tbdetail held back there is no picture address yet, so saving must end in the
        // empty-address toast.
        await(() -> "图片地址为空，保存失败！".equals(toast()));
    }

    @Test
    public void shareScreenShowsImageAndTextAndCopiesAndSavesThePicture() throws Exception {
        login();
        tap(rows(home(startMain()), R.id.recyclerView, 21), 0, R.id.share_linear);
        ShareActivity share = shareScreen("￥T0037QB￥");
        String text = text(share.getWindow().getDecorView(), R.id.text);
        // The share text lists the title, the final price, the listed price, the password line and
        // the backend's item link, one per line.
        assertEquals("夏季新款雪纺连衣裙女中长款\n 【券后价】99.00元\n 【在售价】129.00元\n 复制这条信息，打开手机淘宝即可直接购买￥T0037QB￥\n 商品链接 "
                + AppHost.backend().url() + "web/item?id=5610000001", text);
        click(share, R.id.copy);
        assertEquals(text + " 复制成功！", clipboard() + " " + toast());
        click(share, R.id.pic);
        // showedToast searches every toast shown, so the save toast is found even after a later
        // toast has replaced it as the latest.
        assertTrue(ShadowToast.showedToast("保存成功,请刷新相册！")); // the download's own toast may already follow it
        // The later toast carries the saved path after a 7-character prefix; await polls until it
        // appears and returns that path.
        String saved = await(() -> toast().startsWith("图片已保存到 ") ? toast().substring(7) : null);
        try (InputStream served = new URL(AppHost.backend().url() + "img/share_5610000001.png").openStream()) {
            // The saved file must equal, byte for byte, the share picture the backend serves for
            // this id.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(saved).toPath()));
        }
    }

    @Test
    public void shareToWeChatOrQqSaysBusyWhenNotInstalledAndSendsTheImageWhenInstalled() throws Exception {
        login();
        tap(rows(tab(startMain(), R.id.tab_two, TwoFragment.class).getView(), R.id.recyclerView, 20), 0, R.id.share_avatar);
        ShareActivity share = shareScreen("￥H0053ZB￥");
        // With activity checking on and nothing registered to receive the intents, each of the
        // three buttons toasts busy; resetting before each click keeps the previous toast from
        // answering.
        shadowOf(AppHost.app()).checkActivities(true);
        for (int button : new int[]{R.id.pyq, R.id.qq, R.id.wx}) {
            ShadowToast.reset();
            click(share, button);
            assertEquals("系统繁忙!", toast());
        }
        // After the failed attempts the clipboard holds the share text.
        assertEquals(text(share.getWindow().getDecorView(), R.id.text), clipboard());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addDataType("image/*");
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(weChat, images);
        click(share, R.id.wx);
        Intent sent = AppHost.nextStarted();
        assertNotNull("WeChat gets the picture", sent);
        assertEquals(weChat + " image/*", sent.getComponent() + " " + sent.getType());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** The detail's header, once the goods are shown (shop_title holds the named text). */
    private static View header(DetailActivity detail, String shopTitle) {
        // Position 0 of the detail list is the header; its view is taken once, then watched until
        // its shop title matches.
        View header = rows(detail.getWindow().getDecorView(), R.id.recyclerView, 1).findViewHolderForAdapterPosition(0).itemView;
        await(() -> text(header, R.id.shop_title).equals(shopTitle));
        return header;
    }

    /** The description, loaded a moment after the goods and shown when the user asks for it. */
    private static void description(View header, String part) {
        WebView web = header.findViewById(R.id.webView);
        // idle(2000) lets the delayed description load run; await then polls until
        // loadDataWithBaseURL has been called on the web view.
        AppHost.idle(2000);
        String page = await(() -> shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(page, page.startsWith("<center>") && page.contains(part));
        // Pressing hide_webview must leave the web view visible.
        header.findViewById(R.id.hide_webview).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    private static RecyclerView recommendations(DetailActivity detail) {
        // The list holds 21 rows: the header and 20 goods, as count reports.
        RecyclerView list = rows(detail.getWindow().getDecorView(), R.id.recyclerView, 21);
        assertEquals(20, count(list));
        return list;
    }

    /** The share screen just started, once its text (holding part) and its picture are shown. */
    private static ShareActivity shareScreen(String part) {
        ShareActivity share = (ShareActivity) AppHost.follow();
        await(() -> text(share.getWindow().getDecorView(), R.id.text).contains(part));
        // A short idle after the text lets the picture's load start before its drawable is polled.
        AppHost.idle(200);
        await(() -> ((ImageView) share.findViewById(R.id.image)).getDrawable() != null);
        return share;
    }

    /** Taps the screen's own button, not one of the same id in a list row. */
    private static void press(DetailActivity detail, int id) {
        own(detail, id).performClick();
        // idle(0) runs the work the click posted, so toasts, dialogs and started intents can be
        // read right after.
        AppHost.idle(0);
    }

    private static View own(DetailActivity detail, int id) {
        return own(detail.getWindow().getDecorView(), id);
    }

    private static View own(View root, int id) {
        // Depth-first search that returns the first view with the id and never enters a
        // RecyclerView, so row views are skipped; it returns null when nothing matches.
        View found = root.getId() == id ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && !(root instanceof RecyclerView) && i < ((ViewGroup) root).getChildCount(); i++) {
            found = own(((ViewGroup) root).getChildAt(i), id);
        }
        return found;
    }

    private static String clipboard() {
        // String.valueOf turns a missing clip into the text "null" instead of throwing.
        return String.valueOf(((ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
    }
}
