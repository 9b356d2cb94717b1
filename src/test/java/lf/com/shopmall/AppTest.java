package lf.com.shopmall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.ui.LoginActivity;
import shopmall.host.AppHost;

/**
 * Base of the job tests: the backend stand-in, a fresh user cache per test, the app's start as the
 * launcher runs it, and a signed-up, logged-in user made through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int users;

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Before
    public void freshUser() {
        PCache.cleanUserInfo(AppHost.app());
    }

    @After
    public void close() {
        AppHost.quiet(); // no answer of this test reaches the next one
        AppHost.closeAll();
    }

    /**
     * Splash, then the main screen with the home tab, storage allowed, once its update check has
     * answered (so that the offer it shows is not taken later for a dialog the test opens).
     */
    protected MainActivity startMain() {
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.launch();
        AppHost.idle(2100);
        MainActivity main = (MainActivity) AppHost.follow();
        dialog("新版本上线：优化搜索与订单认领");
        return main;
    }

    /** Signs up a new user on the backend and logs in through the login screen. */
    protected String login() {
        final String name = "user" + System.nanoTime() % 1000000 + (users++);
        final boolean[] done = {false};
        ApiService.signup(name, "secret1", name + "@mail.example", new DefaultCallBack(AppHost.app(), false) {
            @Override
            public void onSuccessResult(String json) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        Activity login = AppHost.start(new Intent(AppHost.app(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.account)).setText(name);
        ((TextView) login.findViewById(R.id.pwd)).setText("secret1");
        click(login, R.id.login);
        await(login::isFinishing);
        return name;
    }

    protected static <T> T await(Callable<T> done) {
        return AppHost.await(done);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the list holds at least n rows, and returns it. */
    protected static RecyclerView rows(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        return laid(list);
    }

    /** Lays the list out on a 1080 x 1920 screen, so that its rows in view have holders. */
    protected static RecyclerView laid(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static String texts(View root) {
        return String.join("|", AppHost.texts(root));
    }

    /** Waits until a dialog showing this text is up. */
    protected static AlertDialog dialog(final String text) {
        return await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    return (AlertDialog) d;
                }
            }
            return null;
        });
    }
}
