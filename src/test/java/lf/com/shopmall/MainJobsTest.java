/*
 * Exercises MainActivity's own behaviour: the five bottom tabs, the tab kept across recreation,
 * the fall back to home without network or login, the storage permission requests, the update
 * dialog and its download service, the clipboard search offer and the double back press to exit.
 * Tab switches go through tab, which clicks the radio button and checks both the visible fragment,
 * through shownTab, and the checked radio id. Permission tests start from the launcher through the
 * splash and answer each request with answer, in the order the screen asks. Delays are stepped
 * with AppHost.idle, or with settle where the screen reads the clock.
 */
package lf.com.shopmall;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lf.com.shopmall.fragment.FiveFragment;
import lf.com.shopmall.fragment.FourFragment;
import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.fragment.ThreeFragment;
import lf.com.shopmall.fragment.TwoFragment;
import lf.com.shopmall.service.YVersionService;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, from the launcher on, against the backend stand-in. */
public class MainJobsTest extends AppTest {

    @Test
    public void fiveTabsSwitch() {
        login();
        MainActivity main = startMain();
        tab(main, R.id.tab_two, TwoFragment.class);
        tab(main, R.id.tab_three, ThreeFragment.class);
        tab(main, R.id.tab_four, FourFragment.class);
        tab(main, R.id.tab_five, FiveFragment.class);
        tab(main, R.id.tab_one, HomeNewFragment.class);
        // Going home and then back to tab four also checks that a tab shown before can be shown
        // again.
        tab(main, R.id.tab_four, FourFragment.class);
    }

    @Test
    public void recreatedMainScreenReopensTheSameTab() {
        login();
        // Storage is granted up front so the launch is not stopped by permission requests;
        // idle(2100) lets the splash pass and start the main screen.
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.launch();
        AppHost.idle(2100);
        // The main screen is built from the started intent through an ActivityController so it can
        // be recreated; the finally block takes it down even when an assert fails.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted()).setup();
        try {
            tab(main.get(), R.id.tab_four, FourFragment.class);
            main.recreate();
            AppHost.idle(0);
            assertEquals(FourFragment.class, shownTab(main.get()));
            assertEquals(R.id.tab_four, checkedTab(main.get()));
            // on tab five, logged out meanwhile: the login screen opens over the home tab
            tab(main.get(), R.id.tab_five, FiveFragment.class);
            // cleanUserInfo logs the user out, so the recreated screen cannot return to tab five:
            // it starts login and shows and checks the home tab.
            PCache.cleanUserInfo(AppHost.app());
            main.recreate();
            AppHost.idle(0);
            assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
            assertEquals(HomeNewFragment.class, shownTab(main.get()));
            assertEquals(R.id.tab_one, checkedTab(main.get()));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void withoutNetworkEveryTabFallsBackToHome() {
        login();
        MainActivity main = startMain();
        tab(main, R.id.tab_four, FourFragment.class);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes every tab click toast the no-network string and leave
        // home shown, and no activity may start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (int id : new int[]{R.id.tab_two, R.id.tab_three, R.id.tab_four, R.id.tab_five}) {
            ShadowToast.reset();
            tab(main, id, HomeNewFragment.class);
            assertEquals(main.getString(R.string.network_none), toast());
        }
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void tabFiveWithoutLoginOpensLoginAndKeepsTheTab() {
        MainActivity main = startMain();
        tab(main, R.id.tab_two, TwoFragment.class);
        // Without login, tab five starts login while the radio group and the shown fragment stay
        // on tab two.
        click(main, R.id.tab_five);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(R.id.tab_two, checkedTab(main));
        assertEquals(TwoFragment.class, shownTab(main));
    }

    @Test
    public void storageGrantedEndsOnHomeAndChecksForUpdate() {
        MainActivity main = startAsking();
        // The write request uses code 2 and the read request code 3; once both are granted the
        // update dialog appears.
        assertEquals(2, answer(main, PackageManager.PERMISSION_GRANTED, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(3, answer(main, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_EXTERNAL_STORAGE));
        AppHost.idle(10);
        assertEquals(HomeNewFragment.class, shownTab(main));
        assertEquals(R.id.tab_one, checkedTab(main));
        dialog("新版本上线：优化搜索与订单认领");
    }

    @Test
    public void storageDeniedEndsOnHomeWithoutUpdateCheck() {
        MainActivity main = startAsking();
        answer(main, PackageManager.PERMISSION_DENIED, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denying write toasts the manual-permission hint; after both denials no dialog shown
        // within 500 ms may mention a new version.
        assertEquals("请手动开启相关权限！", toast());
        answer(main, PackageManager.PERMISSION_DENIED, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.idle(10);
        assertEquals(HomeNewFragment.class, shownTab(main));
        assertEquals(R.id.tab_one, checkedTab(main));
        AppHost.settle(500);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(d.getWindow().getDecorView()).contains("新版本"));
        }
    }

    @Test
    public void updateDialogDownloadsThePackageAndHandsItToTheInstaller() {
        MainActivity main = startMain();
        AlertDialog update = dialog("新版本上线：优化搜索与订单认领");
        assertTrue(texts(update.getWindow().getDecorView()).contains("券商城有新版本 v2.0.0 可以更新"));
        // The positive button must start YVersionService; its installer intent is checked only
        // after the service is run by hand.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(YVersionService.class.getName(), started.getComponent().getClassName());

        // Robolectric records started services without running them, so the recorded intent is
        // handed to a built service and handled at once; it must end by starting an installer view
        // for a non-empty .apk file.
        Robolectric.buildIntentService(YVersionService.class, started).create().handleIntent();
        Intent install = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
    }

    @Test
    public void chineseClipboardTextOffersTheSiteWideSearch() {
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Chinese clipboard text brings up the site-wide search offer about a second after start;
        // accepting opens the search screen with that text and leaves the clipboard empty.
        cm.setPrimaryClip(ClipData.newPlainText("copied", "雪纺连衣裙"));
        startMain();
        AppHost.idle(1000);
        AlertDialog offer = dialog("是否进行全站搜索");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("雪纺连衣裙"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        SearchTaobaoActivity search = (SearchTaobaoActivity) AppHost.follow();
        assertEquals("雪纺连衣裙", ((TextView) search.findViewById(R.id.content)).getText().toString());
        assertTrue(texts(rows(search.getWindow().getDecorView(), R.id.recyclerView, 1)).contains("夏季新款雪纺连衣裙女中长款"));
        assertEquals("", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void cancellingTheOfferClearsTheClipboard() {
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("copied", "雪纺连衣裙"));
        startMain();
        AppHost.idle(1000);
        // Cancelling the offer starts nothing and also empties the clipboard.
        dialog("是否进行全站搜索").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertNull(AppHost.nextStarted());
        assertEquals("", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void leavingWithinASecondOffersNothing() {
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("copied", "雪纺连衣裙"));
        startMain();
        // Closing every screen before the second is up means the offer is never shown.
        AppHost.closeAll();
        AppHost.idle(1000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(d.getWindow().getDecorView()).contains("是否进行全站搜索"));
        }
    }

    @Test
    public void clipboardWithoutChineseOffersNothing() {
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("copied", "abc 123"));
        startMain();
        // 1500 ms is past the one-second delay of the offer, and Latin text must bring none.
        AppHost.settle(1500);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(d.getWindow().getDecorView()).contains("是否进行全站搜索"));
        }
    }

    @Test
    public void backOnceHintsAndTwiceWithinTwoSecondsExits() {
        MainActivity main = startMain();
        // The first press only toasts; a second press right after finishes the screen and kills
        // the process, which ShadowProcess records.
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_exit), toast());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartOnlyHint() {
        MainActivity main = startMain();
        main.onBackPressed();
        AppHost.settle(2100); // the screen reads the wall clock
        // Reset so the toast read next comes from the second press and not the first.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_exit), toast());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ------------------------------------------------------------------ helpers

    /** Splash, then the main screen, with storage not yet allowed. */
    private static MainActivity startAsking() {
        AppHost.launch();
        // idle(2100) outlasts the splash, so follow returns the main screen the splash started,
        // its permission request still open.
        AppHost.idle(2100);
        return (MainActivity) AppHost.follow();
    }

    /**
     * Answers the permission request now open as the system would, after checking what it asks
     * for; returns its request code.
     */
    private static int answer(MainActivity main, int result, String permission) {
        // Only the first requested permission is compared; on a grant it is also granted to the
        // app so later permission checks see it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            AppHost.grant(asked.requestedPermissions);
        }
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        // idle(0) runs what the result handler posted, so the next request or toast can be read.
        AppHost.idle(0);
        return asked.requestCode;
    }

    private static void tab(MainActivity main, int id, Class<? extends Fragment> shown) {
        click(main, id);
        assertEquals(shown, shownTab(main));
        // A click that falls back to home must leave tab_one checked; any other click leaves the
        // clicked id checked.
        assertEquals(shown == HomeNewFragment.class ? R.id.tab_one : id, checkedTab(main));
    }

    private static int checkedTab(MainActivity main) {
        return ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    }

    /** The one tab fragment on screen. */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        // getFragments lists every added fragment, hidden tabs included, so isVisible picks the
        // one on screen; a second visible fragment fails the test, and null comes back when none
        // is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
