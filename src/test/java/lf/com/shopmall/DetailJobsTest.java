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

import java.io.File;
import java.nio.file.Files;

import lf.com.shopmall.fragment.FourFragment;
import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.fragment.TwoFragment;
import lf.com.shopmall.ui.DetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.ShareActivity;
import shopmall.host.AppHost;

import static lf.com.shopmall.BrowseJobsTest.catalogue;
import static lf.com.shopmall.BrowseJobsTest.click;
import static lf.com.shopmall.BrowseJobsTest.count;
import static lf.com.shopmall.BrowseJobsTest.next;
import static lf.com.shopmall.BrowseJobsTest.shown;
import static lf.com.shopmall.BrowseJobsTest.tab;
import static lf.com.shopmall.BrowseJobsTest.tap;
import static lf.com.shopmall.BrowseJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail (ticket, high and JD goods) and the share screen, reached from the tabs. */
public class DetailJobsTest extends AppTest {

    @Test
    public void ticketDetailShowsGoodsDescriptionAndRecommendationsAndCopiesThePassword() {
        tap(homeList(startMain()), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail);
        await(() -> text(header, R.id.shop_title).equals("夏季新款雪纺连衣裙女中长款"));
        assertEquals("99.00|￥129.00|￥30", text(header, R.id.qhj) + "|" + text(header, R.id.price) + "|" + text(header, R.id.coupon_info));
        assertEquals("优衣小铺", text(own(detail.getWindow().getDecorView(), R.id.title), R.id.title));
        description(detail, header, "<img width='100%' src=\"" + AppHost.backend().url() + "img/desc_5610000001_1.png\">");
        RecyclerView list = recommendations(detail, 20);
        assertTrue(catalogue("tickets", null, null).containsAll(shown(list, R.id.name, 3)));

        press(detail, R.id.tkl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("复制这条信息，打开手机淘宝即可领券购买：￥T0037QB￥", text(dialog.getWindow().getDecorView(), R.id.tkl_content));
        dialog.findViewById(R.id.copy).performClick();
        assertEquals("￥T0037QB￥", clipboard());
        assertEquals("淘口令复制成功！", toast());
        assertFalse(dialog.isShowing());

        press(detail, R.id.btn_buy);
        assertNull("no Taobao app: buying opens nothing", AppHost.nextStarted());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(AppHost.app().getPackageManager()).installPackage(taobao);
        press(detail, R.id.btn_buy);
        Intent buy = AppHost.nextStarted();
        assertEquals(new ComponentName("com.taobao.taobao", "com.taobao.browser.BrowserActivity"), buy.getComponent());
        assertEquals(Uri.parse(AppHost.backend().url() + "web/item?id=5610000001"), buy.getData());

        press(detail, R.id.share_linear);
        next(LoginActivity.class);
        login();
        press(detail, R.id.share_avatar);
        Intent share = next(ShareActivity.class);
        assertEquals("5610000001|ticket", share.getStringExtra("extra_id") + "|" + share.getStringExtra("type"));
    }

    @Test
    public void highDetailShowsPriceIndexVolumeDescriptionAndRecommendations() {
        TwoFragment two = tab(startMain(), R.id.tab_two, TwoFragment.class);
        tap(rows(two.getView(), R.id.recyclerView, 20), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail);
        await(() -> text(header, R.id.shop_title).equals("精选好物 保温杯316不锈钢大容量"));
        assertEquals("￥89.00|9.6|月销量:5400", text(header, R.id.qhj) + "|" + text(header, R.id.tjzs) + "|" + text(header, R.id.volume));
        assertEquals(View.GONE, header.findViewById(R.id.price).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.share_coupon).getVisibility());
        description(detail, header, "精选好物 保温杯316不锈钢大容量");
        RecyclerView list = recommendations(detail, 20);
        assertEquals(catalogue("high", null, null).subList(0, 3), shown(list, R.id.name, 3));

        press(detail, R.id.tkl);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        assertEquals("￥H0053ZB￥", clipboard());
    }

    @Test
    public void jdDetailShowsGoodsDescriptionRecommendationsAndBuysThroughTheJdLink() {
        FourFragment four = tab(startMain(), R.id.tab_four, FourFragment.class);
        tap(rows(four.getView(), R.id.recyclerView, 20), 0);
        DetailActivity detail = (DetailActivity) AppHost.follow();
        View header = header(detail);
        await(() -> text(header, R.id.shop_title).equals("自营手机旗舰店 正品保障 次日达"));
        assertEquals("国产旗舰手机 8GB+256GB", text(own(detail.getWindow().getDecorView(), R.id.title), R.id.title));
        assertEquals("2,799.00|￥2999.00|￥200", text(header, R.id.qhj) + "|" + text(header, R.id.price) + "|" + text(header, R.id.coupon_info));
        assertEquals(View.GONE, own(detail.getWindow().getDecorView(), R.id.tkl).getVisibility());
        description(detail, header, "<img width='100%' src=\"" + AppHost.backend().url() + "img/desc_1000000001_1.png\">");
        RecyclerView list = recommendations(detail, 20);
        assertEquals(catalogue("jd", null, null).subList(0, 3), shown(list, R.id.name, 3));

        press(detail, R.id.btn_buy);
        Intent buy = await(AppHost::nextStarted);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(Uri.parse(AppHost.backend().url() + "web/jd?id=1000000001"), buy.getData());
    }

    @Test
    public void shareScreenShowsImageAndTextAndCopiesAndSavesThePicture() throws Exception {
        login();
        tap(homeList(startMain()), 0, R.id.share_linear);
        ShareActivity share = (ShareActivity) AppHost.follow();
        View root = share.getWindow().getDecorView();
        await(() -> text(root, R.id.text).contains("￥T0037QB￥"));
        assertEquals("夏季新款雪纺连衣裙女中长款\n 【券后价】99.00元\n 【在售价】129.00元\n 复制这条信息，打开手机淘宝即可直接购买￥T0037QB￥\n 商品链接 "
                + AppHost.backend().url() + "web/item?id=5610000001", text(root, R.id.text));
        AppHost.idle(200);
        await(() -> ((ImageView) share.findViewById(R.id.image)).getDrawable() != null);

        click(share, R.id.copy);
        assertEquals(text(root, R.id.text), clipboard());
        assertEquals("复制成功！", toast());
        click(share, R.id.pic);
        assertEquals("保存成功,请刷新相册！", toast());
        String saved = await(() -> toast().startsWith("图片已保存到 ") ? toast().substring(7) : null);
        byte[] png = Files.readAllBytes(new File(saved).toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void shareToWeChatOrQqSaysBusyWhenNotInstalledAndSendsTheImageWhenInstalled() throws Exception {
        login();
        TwoFragment two = tab(startMain(), R.id.tab_two, TwoFragment.class);
        tap(rows(two.getView(), R.id.recyclerView, 20), 0, R.id.share_avatar);
        ShareActivity share = (ShareActivity) AppHost.follow();
        await(() -> text(share.getWindow().getDecorView(), R.id.text).contains("￥H0053ZB￥"));
        AppHost.idle(200);
        await(() -> ((ImageView) share.findViewById(R.id.image)).getDrawable() != null);
        shadowOf(AppHost.app()).checkActivities(true);
        for (int button : new int[]{R.id.pyq, R.id.qq, R.id.wx}) {
            click(share, button);
            assertEquals("系统繁忙!", toast());
        }
        assertEquals(text(share.getWindow().getDecorView(), R.id.text), clipboard());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addDataType("image/*");
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(weChat, images);
        click(share, R.id.wx);
        Intent sent = AppHost.nextStarted();
        assertNotNull("WeChat gets the picture", sent);
        assertEquals(weChat, sent.getComponent());
        assertEquals("image/*", sent.getType());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** Taps the screen's own button (not one in a list row of the same id). */
    private static void press(DetailActivity detail, int id) {
        own(detail.getWindow().getDecorView(), id).performClick();
        AppHost.idle(0);
    }

    private static View own(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && !(root instanceof RecyclerView) && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = own(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView homeList(MainActivity main) {
        return rows(main.getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName()).getView(), R.id.recyclerView, 21);
    }

    private static View header(DetailActivity detail) {
        RecyclerView list = rows(detail.getWindow().getDecorView(), R.id.recyclerView, 1);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The goods' description, loaded a moment after the goods, shown when the user asks for it. */
    private static void description(DetailActivity detail, View header, String part) {
        WebView web = header.findViewById(R.id.webView);
        AppHost.idle(2000);
        String page = await(() -> shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(page, page.startsWith("<center>") && page.contains(part));
        header.findViewById(R.id.hide_webview).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    private static RecyclerView recommendations(DetailActivity detail, int n) {
        RecyclerView list = rows(detail.getWindow().getDecorView(), R.id.recyclerView, n + 1);
        assertEquals(n, count(list));
        return list;
    }

    private static String clipboard() {
        return String.valueOf(((ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
    }
}
