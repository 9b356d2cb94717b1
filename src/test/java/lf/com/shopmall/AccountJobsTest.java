/*
 * Drives the account screens end to end under Robolectric against the backend that AppHost
 * provides. Each test creates or logs in a user, clicks real views, follows the activities they
 * start, and checks toasts, the user cached in PCache and the intents sent out. Work that finishes
 * later is polled with await. A finished child screen's result is handed back to its parent by
 * result(), and the test does this before it checks anything the parent refreshes. Names are built
 * from the clock and a counter, so repeated runs against the same backend do not collide.
 */
package lf.com.shopmall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;

import lf.com.shopmall.entity.Addrs;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.fragment.FiveFragment;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.service.YVersionService;
import lf.com.shopmall.ui.AddrActivity;
import lf.com.shopmall.ui.AddrDetailActivity;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.MineActivity;
import lf.com.shopmall.ui.PwdActivity;
import lf.com.shopmall.ui.ServiceAgreementActivity;
import lf.com.shopmall.ui.SetActivity;
import lf.com.shopmall.ui.SignupActivity;
import lf.com.shopmall.widget.VerificationCodeView;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up, logout, profile and avatar, password, addresses, settings rows. */
public class AccountJobsTest extends AppTest {
    /**
     * Incremented for each generated name in this JVM, so names with the same nanosecond remainder
     * still differ. For example, remainder 123456 with counts 0 and 1 gives acc1234560 and
     * acc1234561.
     */
    private static int made;

    // ------------------------------------------------------------------ login, WeChat, sign-up

    @Test
    public void loginFromTabFiveShowsTheUserThere() {
        // The user exists only on the backend and nothing is cached on the device, so tapping tab
        // five is expected to open the login screen.
        String name = newUser();
        MainActivity main = startMain();
        click(main, R.id.tab_five);
        Activity login = AppHost.follow();
        assertTrue(login instanceof LoginActivity);
        submitLogin(login, name, "secret1");
        await(login::isFinishing);
        assertEquals("登录成功！", toast());
        // Login only finishes itself and starts nothing new, so the main screen already behind it
        // must show the name.
        assertNull(AppHost.nextStarted());
        assertEquals(name, headerName(main));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        String name = newUser();
        // Started directly, with no main screen behind it.
        Activity login = AppHost.start(new Intent(AppHost.app(), LoginActivity.class));
        submitLogin(login, "  ", "secret1");
        assertEquals("用户名不能为空！", toast());
        // The test expects input made only of spaces to count as empty, for the password as for
        // the user name above.
        submitLogin(login, name, " ");
        assertEquals("密码不能为空！", toast());
        submitLogin(login, name, "secret2");
        // Only the server can tell that the password is wrong, so the test waits for its answer
        // instead of reading the toast at once.
        await(() -> "密码错误".equals(toast()));
        // After a refused login, the screen stays open and no token is stored.
        assertFalse(login.isFinishing() || PCache.getToken(AppHost.app()));
    }

    @Test
    public void weChatLoginSaysWeChatIsNotInstalled() {
        MainActivity main = startMain();
        click(main, R.id.tab_five);
        Activity login = AppHost.follow();
        // The test expects a toast from this button and nothing more: no activity started and no
        // finish.
        click(login, R.id.wx);
        assertEquals("未安装微信,请先安装微信!", toast());
        assertNull(AppHost.nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpWithTheCodeOnScreenEndsLoggedIn() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.tab_five);
        Activity login = AppHost.follow();
        click(login, R.id.signup);
        Activity signup = AppHost.follow();
        // Unique per run: the nanosecond remainder plus the shared counter.
        String name = "new" + System.nanoTime() % 1000000 + (made++);
        type(signup, R.id.account, name);
        type(signup, R.id.pwd, "secret1");
        type(signup, R.id.email, name + "@mail.example");
        // Reads the code that the view draws, as a user would, so the code check passes.
        type(signup, R.id.code, shownCode(signup));
        click(signup, R.id.signup);
        await(signup::isFinishing);
        assertEquals("注册成功！", toast());
        // Hands the sign-up result back to login, which must then finish too and leave the new
        // user logged in.
        result(login, signup);
        assertTrue(login.isFinishing() && PCache.getToken(AppHost.app()));
        assertEquals(name, headerName(main));
    }

    @Test
    public void signUpChecksPasswordEmailAndCodeBeforeSending() throws Exception {
        Activity signup = AppHost.start(new Intent(AppHost.app(), SignupActivity.class));
        String code = shownCode(signup);
        type(signup, R.id.account, "someone");
        // Five characters is below the accepted range, so this check fails first even though the
        // email and the code are valid.
        type(signup, R.id.pwd, "12345");
        type(signup, R.id.email, "someone@mail.example");
        type(signup, R.id.code, code);
        click(signup, R.id.signup);
        assertEquals("密码必须在6-20位!", toast());
        type(signup, R.id.pwd, "secret1");
        // With the password now valid, an email without @ is the next check to fail.
        type(signup, R.id.email, "someone.mail.example");
        click(signup, R.id.signup);
        assertEquals("邮箱格式不正确！", toast());
        type(signup, R.id.email, "someone@mail.example");
        // The ternary picks a value that differs from the shown code in every case.
        type(signup, R.id.code, code.equals("0000") ? "1111" : "0000");
        click(signup, R.id.signup);
        assertEquals("验证码输入错误！", toast());
        assertFalse(signup.isFinishing());
    }

    // ------------------------------------------------------------------ settings, logout

    @Test
    public void logoutFromSettingsLeadsBackToLogin() {
        // The returned name is used below to log in again with the same password.
        String name = login();
        Activity set = settings(startMain());
        click(set, R.id.logout);
        // Confirms the logout dialog, then lets the queued work run before the checks.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertEquals("退出成功！", toast());
        assertFalse(PCache.getToken(AppHost.app()));
        Intent next = AppHost.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag is expected, so the login screen starts a fresh task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = AppHost.start(next);
        submitLogin(login, name, "secret1");
        await(login::isFinishing);
        // Logging in from this fresh login screen, with nothing behind it, must start the main
        // screen itself.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutAndAgreementRowsOpenTheirPages() throws Exception {
        login();
        Activity set = settings(startMain());
        // Row 2 opens a web page, and row 3 opens the agreement screen.
        click(row(set, 2));
        Activity web = AppHost.follow();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The shadow WebView only records the address it was given, so the test fetches that
        // address itself and checks the page text as UTF-8.
        assertEquals(AppHost.backend().url() + "index.php?mod=about&act=index", url);
        assertTrue(new String(bytes(url), StandardCharsets.UTF_8).contains("关于我们"));
        click(row(set, 3));
        Activity agreement = AppHost.follow();
        assertTrue(agreement instanceof ServiceAgreementActivity);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("一、服务内容"));
    }

    @Test
    public void clearCacheShowsTheSizeThenEmptiesIt() {
        login();
        Activity set = settings(startMain());
        // Before clearing, the size shows digits, a decimal point, digits and a KB or MB unit.
        assertTrue(cacheRow(set).matches("\\d+\\.\\d+(KB|MB)"));
        click(row(set, 4));
        // Clearing completes later, so the loop keeps running queued work until the success toast
        // appears.
        await(() -> {
            AppHost.idle(2000);
            return "清除成功！".equals(toast());
        });
        assertEquals("0.0KB", cacheRow(set));
        // A second clear on an empty cache is refused with a different toast.
        click(row(set, 4));
        assertEquals("已清除缓存,请稍后再试！", toast());
        // a fresh screen measures the emptied cache and refuses too
        Activity again = AppHost.start(new Intent(AppHost.app(), SetActivity.class));
        assertEquals("0.0KB", cacheRow(again));
        // Reset so that the refusal read below comes from the new screen's click and not from the
        // earlier one.
        ShadowToast.reset();
        click(row(again, 4));
        assertEquals("已清除缓存,请稍后再试！", toast());
    }

    @Test
    public void versionRowOffersTheNewerVersion() {
        login();
        MainActivity main = startMain();
        // Remembers the latest dialog at start-up, so the wait below ends only once the version
        // row has opened a new one.
        AlertDialog atStart = alert();
        Activity set = settings(main);
        click(row(set, 5));
        AlertDialog dialog = await(() -> alert() != atStart ? alert() : null);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("新版本上线：优化搜索与订单认领"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Accepting the update must start the version service with a JSON extra that names version
        // 2.0.0.
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(YVersionService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("extra_json").contains("\"2.0.0\""));
    }

    // ------------------------------------------------------------------ profile, avatar, password

    @Test
    public void profileEditIsSavedOnServerAndInCache() {
        login();
        MainActivity main = startMain();
        MineActivity mine = mine(main);
        // A fresh nickname per run, so the cache and header checks cannot pass on an old value.
        String nick = "nick" + System.nanoTime() % 100000;
        // Each field is set through its own dialog, and submit then sends all of them in one
        // request.
        edit(mine, R.id.ddusername, nick);
        edit(mine, R.id.phone, "13800138000");
        edit(mine, R.id.realname, "张三");
        edit(mine, R.id.qq, "10001");
        edit(mine, R.id.alipay, nick + "@pay.example");
        edit(mine, R.id.email, nick + "@mail.example");
        edit(mine, R.id.trade_uid, "1234");
        click(mine, R.id.submit);
        await(() -> "修改成功！".equals(toast()));
        PUser cached = PCache.getCacheUser(AppHost.app());
        // Joining the seven cached fields compares them in one assertion, so a failure shows every
        // value at once.
        assertEquals(nick + "|13800138000|张三|10001|" + nick + "@pay.example|" + nick + "@mail.example|1234",
                String.join("|", cached.getDdusername(), cached.getMobile(), cached.getRealname(), cached.getQq(),
                        cached.getAlipay(), cached.getEmail(), cached.getTrade_uid()));
        mine.onBackPressed();
        // The header refreshes only after the profile screen's result reaches the main screen,
        // hence the handover before the wait.
        result(main, mine);
        await(() -> nick.equals(headerName(main)));
        assertEquals("支付宝账号:" + nick + "@pay.example", headerText(main, R.id.alipay));
    }

    @Test
    public void profileChecksAndOnceOnlyFields() {
        login();
        MineActivity mine = mine(startMain());
        edit(mine, R.id.alipay, "a@pay.example");
        // Once alipay holds a value, tapping it again only shows the once-only toast instead of a
        // dialog.
        assertEquals("一旦填写不可修改！", clickToast(mine, R.id.alipay));
        click(mine, R.id.qq);
        // Cancelling the dialog leaves the field empty.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("", text(mine, R.id.qq));
        // The submit checks run in order, nickname, phone, email and trade_uid, and each step
        // fixes the previous field so the next check is reached.
        edit(mine, R.id.ddusername, " ");
        assertEquals("昵称不能为空!", clickToast(mine, R.id.submit));
        edit(mine, R.id.ddusername, "nick");
        edit(mine, R.id.phone, "1380013");
        assertEquals("手机号格式不正确！", clickToast(mine, R.id.submit));
        edit(mine, R.id.phone, "13800138000");
        edit(mine, R.id.email, "nick.mail.example");
        assertEquals("邮箱格式不正确！", clickToast(mine, R.id.submit));
        edit(mine, R.id.email, "nick@mail.example");
        // Three digits are refused here, while the test above saves four.
        edit(mine, R.id.trade_uid, "123");
        assertEquals("请输入淘宝订单ID后4位!", clickToast(mine, R.id.submit));
        // Having a value is enough to lock trade_uid, even though the submit was refused.
        assertEquals("一旦填写不可修改！", clickToast(mine, R.id.trade_uid));
        // Nothing was ever submitted, so the cached user still has an empty alipay.
        assertEquals("", PCache.getCacheUser(AppHost.app()).getAlipay());
    }

    @Test
    public void avatarIsPickedCompressedAndUploaded() throws Exception {
        login();
        MainActivity main = startMain();
        // The picture must exist before the picker lists the directory.
        File picture = picture();
        MineActivity mine = mine(main);
        click(mine, R.id.avatars);
        AlertDialog choose = alert();
        ListView items = choose.getListView();
        // Picks the second entry of the choose dialog, which must lead to the file picker followed
        // below.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        AppHost.idle(0);
        Activity picker = AppHost.follow();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class).get(0);
        // The new picture must be the first file the picker lists.
        assertEquals(picture.getName(), files.getAdapter().getItem(0));
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        // Hands the picked file back to the profile screen, which compresses and uploads it
        // asynchronously.
        result(mine, picker);
        await(() -> toast() != null && toast().contains("头像上传成功"));
        mine.onBackPressed();
        result(main, mine);
        // Waits until the cached head picture points at an uploaded avatar path.
        String head = await(() -> {
            String h = PCache.getCacheUser(AppHost.app()).getHead_pic();
            return h != null && h.contains("avatar/") ? h : null;
        });
        byte[] uploaded = bytes(head);
        // The uploaded file must start with the JPEG start marker FF D8 and be smaller than the
        // PNG that was picked, which shows it was re-encoded and compressed.
        assertTrue((uploaded[0] & 0xff) == 0xFF && (uploaded[1] & 0xff) == 0xD8);
        assertTrue(uploaded.length < picture.length());
    }

    @Test
    public void passwordChangeLetsTheNewPasswordIn() {
        String name = login();
        Activity set = settings(startMain());
        click(row(set, 0));
        Activity pwd = AppHost.follow();
        assertTrue(pwd instanceof PwdActivity);
        // The arguments are the old password, the new one and its confirmation.
        fillPwd(pwd, "secret1", "secret2", "secret2");
        click(pwd, R.id.submit);
        await(pwd::isFinishing);
        assertEquals("修改成功!", toast());
        // Drops the cached login so that the login screen can be used as by a signed-out user.
        PCache.cleanUserInfo(AppHost.app());
        Activity login = AppHost.start(new Intent(AppHost.app(), LoginActivity.class));
        submitLogin(login, name, "secret2");
        // The login screen finishing means the new password was accepted.
        await(login::isFinishing);
    }

    @Test
    public void passwordChecksRunInOrderAndTheServerChecksTheOldOne() {
        login();
        Activity pwd = AppHost.start(new Intent(AppHost.app(), PwdActivity.class));
        // Each row gives the old, new and confirm values and the expected toast. Each row breaks
        // only the first check it reaches, so together they prove the order of the checks. The
        // last row differs only in letter case, so the match must be case sensitive.
        String[][] cases = {
                {"", "secret2", "secret2", "登录密码不能为空!"},
                {"secret1", "", "secret2", "新密码不能为空!"},
                {"secret1", "secret2", "", "确认密码不能为空!"},
                {"secret1", "12345", "12345", "密码必须在6-20位!"},
                {"secret1", "secret2", "Secret2", "两次密码不一致!"}};
        for (String[] c : cases) {
            fillPwd(pwd, c[0], c[1], c[2]);
            assertEquals(c[3], clickToast(pwd, R.id.submit));
        }
        // This input passes every local check, so only the server's answer can refuse the old
        // password.
        fillPwd(pwd, "wrong1", "secret2", "secret2");
        click(pwd, R.id.submit);
        await(() -> "原密码错误".equals(toast()));
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void passwordsTravelInTheBodyNotInTheAddress() {
        String name = login();
        // Collects the request address of each successful answer.
        List<String> sent = new ArrayList<>();
        // Signs up a second user with a b prefix, then changes this user's password. Both answers
        // must arrive before logging in with the new password.
        ApiService.signup("b" + name, "secret1", "b" + name + "@mail.example", answered(sent));
        ApiService.updatePwd(PCache.getUserId(AppHost.app()), "secret1", "secret2", "secret2", answered(sent));
        await(() -> sent.size() == 2);
        ApiService.login(name, "secret2", answered(sent));
        await(() -> sent.size() == 3);
        // Every password used here contains secret, so no request address may contain it.
        for (String url : sent) {
            assertFalse(url, url.contains("secret"));
        }
    }

    // ------------------------------------------------------------------ addresses

    @Test
    public void addressesAddWithRegionEditSetDefaultDelete() {
        login();
        Activity set = settings(startMain());
        click(row(set, 1));
        Activity list = AppHost.follow();
        assertTrue(list instanceof AddrActivity);
        Activity detail = newAddress(list, "张三", "中山路1号");
        click(detail, R.id.user_address);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets the third number picker to 2, which must give the region text checked below.
        find(picker.getWindow().getDecorView(), NumberPicker.class).get(2).setValue(2);
        for (Button b : find(picker.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("确定")) {
                b.performClick();
            }
        }
        assertEquals("江苏省 南京市 鼓楼区", text(detail, R.id.user_address));
        save(list, detail);
        // The list row joins name, phone and region plus street. The region shows without spaces
        // there, although the picker wrote it with spaces.
        assertRow(list, 0, "张三|13800138000|江苏省南京市鼓楼区 中山路1号");

        click(row(list, 0).findViewById(R.id.edit));
        detail = AppHost.follow();
        // The edit screen shows the saved region and street again, the region without spaces.
        assertEquals("江苏省南京市鼓楼区|中山路1号", text(detail, R.id.user_address) + "|" + text(detail, R.id.address));
        type(detail, R.id.username, "李四");
        save(list, detail);
        assertRow(list, 0, "李四|13800138000|江苏省南京市鼓楼区 中山路1号");

        save(list, newAddress(list, "王五", "人民路2号"));
        // An address saved without a chosen region shows only its street.
        assertRow(list, 1, "王五|13800138000|人民路2号");
        click(row(list, 1).findViewById(R.id.isdefault));
        // Making the second address the default must clear the flag on the first, and the adapter
        // data must show both changes.
        await(() -> "1".equals(addr(list, 1).getIsdefault()) && "0".equals(addr(list, 0).getIsdefault()));
        assertEquals("操作成功！", toast());

        click(row(list, 0).findViewById(R.id.delete));
        AlertDialog confirm = alert();
        // The delete confirmation must name the address about to be removed.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("江苏省南京市鼓楼区 中山路1号"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the first address leaves only the second.
        await(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        assertEquals("王五", addr(list, 0).getUsername());
    }

    @Test
    public void addressNeedsNamePhoneAndDetail() {
        login();
        Activity detail = AppHost.start(new Intent(AppHost.app(), AddrDetailActivity.class));
        // Each submit fails on the first empty field, in the order name, phone, detail.
        assertEquals("收货人姓名不能为空！", clickToast(detail, R.id.submit));
        type(detail, R.id.username, "张三");
        assertEquals("收货人电话不能为空！", clickToast(detail, R.id.submit));
        type(detail, R.id.phone, "13800138000");
        assertEquals("收货人详细地址不能为空！", clickToast(detail, R.id.submit));
        assertFalse(detail.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A user on the backend, not logged in on the device. */
    private String newUser() {
        String name = "acc" + System.nanoTime() % 1000000 + (made++);
        // A one-element array lets the anonymous callback set the flag that await polls.
        boolean[] done = {false};
        ApiService.signup(name, "secret1", name + "@mail.example", new DefaultCallBack(AppHost.app(), false) {
            @Override
            public void onSuccessResult(String json) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return name;
    }

    /** A callback that keeps the address of each successful answer's request. */
    private static DefaultCallBack answered(List<String> sent) {
        return new DefaultCallBack(AppHost.app(), false) {
            private String url;

            @Override
            public void onSuccess(Response<String> response) {
                // Reads the address of the HTTP request that produced this answer. Each callback
                // serves one request, so the single field holds that request's address.
                url = response.getRawResponse().request().url().toString();
                super.onSuccess(response);
            }

            @Override
            public void onSuccessResult(String json) {
                // Only successful answers add an address, so the size waits above count completed
                // requests.
                sent.add(url);
            }
        };
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void submitLogin(Activity login, String name, String password) {
        type(login, R.id.account, name);
        type(login, R.id.pwd, password);
        click(login, R.id.login);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clickToast(Activity activity, int id) {
        click(activity, id);
        return toast();
    }

    private static void click(View view) {
        view.performClick();
        // Every click is followed by idle, so the checks after it see its effects.
        AppHost.idle(0);
    }

    /** Hands the finished child's result to the activity that started it, as Android does. */
    private static void result(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // Only a finished child has a final result to hand over.
        assertTrue(child.isFinishing());
        // receiveResult pairs the result with the parent's request through the child's starting
        // intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppHost.idle(0);
    }

    /** The code the sign-up screen draws once its delay has passed (what the user reads off it). */
    private static String shownCode(Activity signup) throws Exception {
        // The sign-up screen shows the code only after a delay, and idle lets that delay pass.
        AppHost.idle(1000);
        VerificationCodeView view = signup.findViewById(R.id.net_verifycodeview);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The drawn text is private to the view, so it is read by reflection.
        Field code = VerificationCodeView.class.getDeclaredField("vCode");
        code.setAccessible(true);
        return (String) code.get(view);
    }

    private static View fiveHeader(MainActivity main) {
        Fragment five = main.getSupportFragmentManager().findFragmentByTag(FiveFragment.class.getName());
        return rows(five.getView(), R.id.recyclerView, 1);
    }

    private static String headerText(MainActivity main, int id) {
        return ((TextView) fiveHeader(main).findViewById(id)).getText().toString();
    }

    /** Tab five, and the user's name once the user's answer has replaced the header's placeholder. */
    private static String headerName(MainActivity main) {
        click(main, R.id.tab_five);
        return await(() -> {
            String name = headerText(main, R.id.ddusername);
            // An empty name or the placeholder means the user's data has not arrived yet, and
            // returning null keeps the wait going.
            return name.isEmpty() || name.equals("点击登录") ? null : name;
        });
    }

    /** Tab five, then the settings icon. */
    private static Activity settings(MainActivity main) {
        // Waits for the user's data first, so the header is filled before the settings icon is
        // clicked.
        headerName(main);
        click(main.findViewById(R.id.set));
        Activity set = AppHost.follow();
        assertTrue(set instanceof SetActivity);
        return set;
    }

    /** Tab five, then the user's name in the header. */
    private static MineActivity mine(MainActivity main) {
        headerName(main);
        click(fiveHeader(main).findViewById(R.id.ddusername));
        return (MineActivity) AppHost.follow();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = rows(activity.getWindow().getDecorView(), R.id.recyclerView, position + 1);
        // Only rows that are laid out have a view holder, so this gives null for rows off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cacheRow(Activity set) {
        return ((TextView) row(set, 4).findViewById(R.id.content)).getText().toString();
    }

    private static AlertDialog alert() {
        // The most recent dialog, whatever opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a profile field and answers its dialog. */
    private static void edit(Activity mine, int id, String value) {
        click(mine, id);
        AlertDialog dialog = alert();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work and any refresh finish before the next edit.
        AppHost.idle(300);
    }

    private static void fillPwd(Activity pwd, String old, String fresh, String again) {
        type(pwd, R.id.old_pwd, old);
        type(pwd, R.id.pwd, fresh);
        type(pwd, R.id.again_pwd, again);
    }

    private static Activity newAddress(Activity list, String name, String street) {
        click(list, R.id.submit);
        Activity detail = AppHost.follow();
        type(detail, R.id.username, name);
        type(detail, R.id.phone, "13800138000");
        type(detail, R.id.address, street);
        return detail;
    }

    private static void save(Activity list, Activity detail) {
        // Clears earlier toasts, so the success toast checked below comes from this save.
        ShadowToast.reset();
        click(detail, R.id.submit);
        await(detail::isFinishing);
        assertEquals("设置成功！", toast());
        // The list refreshes only once it receives the detail screen's result.
        result(list, detail);
    }

    private static Addrs.DataBean addr(Activity list, int i) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // Reads the adapter's data rather than the row views, so the check does not depend on
        // which rows are laid out.
        return (Addrs.DataBean) ((BaseQuickAdapter<?, ?>) view.getAdapter()).getData().get(i);
    }

    /** Waits until row i shows name, phone and address as expected. */
    private static void assertRow(Activity list, int i, String expected) {
        try {
            // On timeout, compares once more so the failure message shows the expected and actual
            // text. If they match by then, the original timeout is still thrown.
            await(() -> expected.equals(addrRow(list, i)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, addrRow(list, i));
            throw timedOut;
        }
    }

    private static String addrRow(Activity list, int i) {
        // Strips the row's three trailing fixed labels, leaving only the fields being compared.
        return texts(row(list, i)).replace("|默认地址|编辑|删除", "");
    }

    /** The views of the type under root, depth first. */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        // The loop condition stops at once for a view that is not a group, so only groups are
        // searched further.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** A photo of over 100 KB (Luban's limit) in the device's Pictures directory, as a camera leaves it. */
    private static File picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Random pixels barely compress, so the PNG stays over 100 KB. The fixed seed gives the
        // same pixels on every run.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int i = 0; i < 640 * 480; i++) {
            image.setRGB(i % 640, i / 640, random.nextInt(0xFFFFFF));
        }
        // The nanosecond number gives each run its own file name.
        File file = new File(dir, "IMG_" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        // The avatar test needs a file above this size, so that a smaller upload shows that
        // compression happened.
        assertTrue(file.length() > 100 * 1024);
        return file;
    }

    private static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
