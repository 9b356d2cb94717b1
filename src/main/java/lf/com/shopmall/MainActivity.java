/*
 * Hosts the app's five tabs as fragments in one container and switches among them with hide/show
 * transactions driven by the radio buttons. Startup first checks storage permissions; either the
 * permission callbacks or checkPermission itself then runs the version check and shows a tab. A
 * Handler carries delayed work: message 1 shows the home tab, and message 2 opens a search prompt
 * for clipboard text containing Chinese, queued from onResume. The fifth tab needs a login token;
 * without one it opens the login screen and returns to the last other tab. Back must be pressed
 * twice within two seconds, and then it kills the process.
 */
package lf.com.shopmall;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.annotation.PermissionsRationale;
import com.joker.api.Permissions4M;
import com.joker.api.support.PermissionsPageManager;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.entity.VersionInfo;
import lf.com.shopmall.fragment.FiveFragment;
import lf.com.shopmall.fragment.FourFragment;
import lf.com.shopmall.fragment.HomeNewFragment;
import lf.com.shopmall.fragment.ThreeFragment;
import lf.com.shopmall.fragment.TwoFragment;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.service.YVersionService;
import lf.com.shopmall.ui.LoginActivity;
import lf.com.shopmall.ui.SearchTaobaoActivity;
import lf.com.shopmall.utils.CheckContainChinese;
import lf.com.shopmall.utils.NetWorkUtils;
import lf.com.shopmall.utils.VersionUtils;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final String POSITION = "position";
    /**
     * Tab indexes passed to showFragment and saved under POSITION. They are cases of its switch,
     * so their values must stay distinct.
     */
    private static final int FRAGMENT_ONE = 0;
    private static final int FRAGMENT_TWO = 1;
    private static final int FRAGMENT_THREE = 2;
    private static final int FRAGMENT_FOUR = 3;
    private static final int FRAGMENT_FIVE = 4;
    private static final int REQUEST_PERMISSIONS = 1000;
    /**
     * Request codes handed to Permissions4M. Only code 2 has annotated handlers here and in the
     * proxy.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 2;
    private static final int READ_EXTERNAL_STORAGE_CODE = 3;
    @BindView(R.id.tab_one)
    RadioButton tabOne;
    @BindView(R.id.tab_three)
    RadioButton tabThree;
    @BindView(R.id.tab_two)
    RadioButton tabTwo;
    @BindView(R.id.tab_four)
    RadioButton tabFour;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Progress overlay created in onCreate and exposed through the getter and setter. A back press
     * closes it before anything else happens.
     */
    SVProgressHUD svProgressHUD;
    private HomeNewFragment homeFragment;
    private TwoFragment twoFragment;
    private ThreeFragment threeFragment;
    private FourFragment fourFragment;
    private FiveFragment fiveFragment;
    private Fragment currentFragment;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * never exits, because the current time minus 0 is far above 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Index given to the latest showFragment call, including calls that return early. It is saved
     * in onSaveInstanceState and read back at recreation.
     */
    private int position;
    /**
     * Holds the last of tabs one to four that was shown, home until another one is. The fifth tab
     * never sets it, so a login redirect from that tab falls back to it.
     */
    RadioButton curRadioButton;
    /**
     * Built in a field initializer on the main thread, so handleMessage runs there. Every pending
     * message is removed in onDestroy.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from the permission callbacks 10 ms after the result; message 2
            // carries the clipboard text from onResume.
            if (msg.what == 1) {
                showFragment(FRAGMENT_ONE);
            }
            if (msg.what == 2) {
                showSearchDialog((String) msg.obj);
            }
        }
    };

    /**
     * Takes the button view whose id picks the tab, and it is also used by startJP, startJD,
     * startSearchAll and the login redirect. With no network it forces the home tab whatever was
     * asked: tapping tab four offline checks tab one and shows home.
     */
    public void fragmclick(View view) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_none), Toast.LENGTH_LONG).show();
            radioGroup.check(R.id.tab_one);
            showFragment(FRAGMENT_ONE);
            return;
        }

        // A view id that matches none of the five cases does nothing.
        switch (view.getId()) {
            case R.id.tab_one:
                radioGroup.check(R.id.tab_one);
                showFragment(FRAGMENT_ONE);
                break;
            case R.id.tab_two:
                radioGroup.check(R.id.tab_two);
                showFragment(FRAGMENT_TWO);
                break;
            case R.id.tab_three:
                radioGroup.check(R.id.tab_three);
                showFragment(FRAGMENT_THREE);
                break;
            case R.id.tab_four:
                radioGroup.check(R.id.tab_four);
                showFragment(FRAGMENT_FOUR);
                break;
            case R.id.tab_five:
                radioGroup.check(R.id.tab_five);
                showFragment(FRAGMENT_FIVE);
                break;
        }

    }

    /**
     * Builds one transaction that hides every created fragment, then adds the chosen one on first
     * use or shows it. If the chosen fragment is already current, the method returns before
     * committing, so nothing gets hidden. For example, calling showFragment(FRAGMENT_TWO) twice
     * adds TwoFragment the first time and returns early the second time.
     */
    private void showFragment(int i) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);
        // Recorded before the switch. When a tab-five call redirects to login, the nested
        // fragmclick call then overwrites it with the tab actually shown.
        position = i;
        switch (i) {
            case FRAGMENT_ONE:
                if (homeFragment == null) {
                    homeFragment = HomeNewFragment.getInstance();
                    // Tagged with the class name so checkPermission can find it by tag after
                    // recreation; the other four tabs follow the same rule.
                    fragmentTransaction.add(R.id.fragment, homeFragment, HomeNewFragment.class.getName());
                } else {
                    if (currentFragment instanceof HomeNewFragment) {
                        return;
                    }
                    fragmentTransaction.show(homeFragment);
                }
                curRadioButton = tabOne;
                currentFragment = homeFragment;
                break;
            case FRAGMENT_TWO:
                if (twoFragment == null) {
                    twoFragment = TwoFragment.getInstance();
                    fragmentTransaction.add(R.id.fragment, twoFragment, TwoFragment.class.getName());
                } else {
                    if (currentFragment instanceof TwoFragment) {
                        return;
                    }
                    fragmentTransaction.show(twoFragment);
                }
                curRadioButton = tabTwo;
                currentFragment = twoFragment;
                break;
            case FRAGMENT_THREE:
                if (threeFragment == null) {
                    threeFragment = ThreeFragment.getInstance();
                    fragmentTransaction.add(R.id.fragment, threeFragment, ThreeFragment.class.getName());
                } else {
                    if (currentFragment instanceof ThreeFragment) {
                        return;
                    }
                    fragmentTransaction.show(threeFragment);
                }
                curRadioButton = tabThree;
                currentFragment = threeFragment;
                break;
            case FRAGMENT_FOUR:
                if (fourFragment == null) {
                    fourFragment = FourFragment.getInstance();
                    fragmentTransaction.add(R.id.fragment, fourFragment, FourFragment.class.getName());
                } else {
                    if (currentFragment instanceof FourFragment) {
                        return;
                    }
                    fragmentTransaction.show(fourFragment);
                }
                curRadioButton = tabFour;
                currentFragment = fourFragment;
                break;
            case FRAGMENT_FIVE:
                // Without a token, the login screen opens and the bar jumps back; this
                // transaction, with its pending hides, is dropped uncommitted.
                if (!PCache.getToken(IApplication.getmContext())) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Goes through fragmclick so that the radio group is rechecked and the network
                    // check applies. curRadioButton is never tab five, so this nested call cannot
                    // loop back here.
                    fragmclick(curRadioButton);
                    return;
                }
                if (fiveFragment == null) {
                    fiveFragment = FiveFragment.getInstance();
                    fragmentTransaction.add(R.id.fragment, fiveFragment, FiveFragment.class.getName());
                } else {
                    if (currentFragment instanceof FiveFragment) {
                        return;
                    }
                    fragmentTransaction.show(fiveFragment);
                }
                currentFragment = fiveFragment;
                // Runs on every switch to tab five, both on the first add and on later shows.
                fiveFragment.refreshUserInfo();
                break;
        }
        // At once, so that a new fragment has its views before the answer to refreshUserInfo comes.
        fragmentTransaction.commitNow();
    }

    /**
     * Hides every existing fragment, including the one about to be shown; the show() queued after
     * it in the same transaction undoes that for the chosen one.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (twoFragment != null) {
            fragmentTransaction.hide(twoFragment);
        }
        if (threeFragment != null) {
            fragmentTransaction.hide(threeFragment);
        }
        if (fourFragment != null) {
            fragmentTransaction.hide(fourFragment);
        }
        if (fiveFragment != null) {
            fragmentTransaction.hide(fiveFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        ButterKnife.bind(this);
        // Default target for a login redirect made before any tab has been shown.
        curRadioButton = tabOne;
        svProgressHUD = new SVProgressHUD(this);
        // The permission check also decides when the first tab appears, as described in
        // checkPermission.
        checkPermission(savedInstanceState);
    }

    public void onBackPressed() {
        // An open progress overlay consumes the back press, so a loading state closes before the
        // exit timer is touched.
        if (svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. Presses at 5000 and 6500 exit; presses at 5000 and 7500
        // only show the hint again and restart the window from 7500.
        if ((currentTime - exitTime) < 2000) {
            // Ends the whole process, not just this activity.
            Process.killProcess(Process.myPid());
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
            exitTime = currentTime;
        }
    }

    /**
     * Works like onBackPressed but checks the overlay passed in, which may be a different one from
     * this activity's own.
     */
    public void onBackPressedNew(SVProgressHUD svProgressHUD) {
        if (svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
            return;
        }
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in checkPermission only on the branch where both permissions are already
        // granted.
        outState.putInt(POSITION, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored buttons mark the saved tab; when tab five fell back to the login screen
        // meanwhile, the bar follows the tab shown instead.
        if (position != FRAGMENT_FIVE) {
            radioGroup.check(curRadioButton.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the clipboard prompt is skipped entirely.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        // Only the first clip item is read. An item without text gives null and ends the check
        // here.
        CharSequence clipText = clipData.getItemAt(0).getText();
        if (clipText == null) {
            return;
        }
        String text = clipText.toString();
        // Only text containing Chinese characters leads to the search prompt.
        if (!CheckContainChinese.isContainChinese(text)) return;
        Message message = new Message();
        message.what = 2;
        message.obj = text;
        // Delayed by one second. If the screen is destroyed first, onDestroy drops the message.
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onDestroy() {
        // A message still pending would show its dialog or tab on this finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showSearchDialog(final String msg) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("是否进行全站搜索").setMessage(msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, SearchTaobaoActivity.class);
                        // The search screen receives the clipboard text under the extra key
                        // "content".
                        intent.putExtra("content", msg);
                        startActivity(intent);
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Both buttons empty the clipboard, which is what stops the same text from
                        // prompting again on every resume.
                        cm.setText("");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText("");
                    }
                }).create();
        dialog.show();
    }

    /**
     * 监测权限有无开启
     */
    public void checkPermission(Bundle savedInstanceState) {
        // If either storage permission is missing, both are requested, and the first tab is shown
        // later from the granted or denied callback. Otherwise the update check and tab restore
        // run here. The saved tab is reopened only on this branch.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Collects the missing permissions, but the list only serves as a yes/no: when any is
        // missing, both are requested.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String apermission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, apermission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(apermission);
            }
        }
        // After recreation the fragment manager already holds the fragments, on either branch, so
        // they are looked up by tag rather than added a second time.
        if (savedInstanceState != null) {
            homeFragment = (HomeNewFragment) getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName());
            twoFragment = (TwoFragment) getSupportFragmentManager().findFragmentByTag(TwoFragment.class.getName());
            threeFragment = (ThreeFragment) getSupportFragmentManager().findFragmentByTag(ThreeFragment.class.getName());
            fourFragment = (FourFragment) getSupportFragmentManager().findFragmentByTag(FourFragment.class.getName());
            fiveFragment = (FiveFragment) getSupportFragmentManager().findFragmentByTag(FiveFragment.class.getName());
        }
        if (!permissionsToRequest.isEmpty()) {
            // Codes 2 and 3 pair with the two permissions in order. Only code 2's callbacks go on
            // to show the home tab.
            Permissions4M.get(this).requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .requestCodes(WRITE_EXTERNAL_STORAGE_CODE, READ_EXTERNAL_STORAGE_CODE).requestPageType(1)
                    .request();

        } else {
            if (NetWorkUtils.isNetworkConnected(this))
                update();//檢查更新
            if (savedInstanceState != null) {
                // The saved index goes straight to showFragment, so a saved 4 without a token
                // redirects to login again.
                showFragment(savedInstanceState.getInt(POSITION));
            } else {
                showFragment(FRAGMENT_ONE);
            }
        }
    }

    @PermissionsGranted(WRITE_EXTERNAL_STORAGE_CODE)
    public void storageAndCallGranted() {
        if (NetWorkUtils.isNetworkConnected(this))
            update();//檢查更新
        // Granted and denied both queue message 1, so home appears 10 ms later either way; only
        // the grant also checks for updates.
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 10);
    }

    @PermissionsDenied(WRITE_EXTERNAL_STORAGE_CODE)
    public void storageAndCallDenied() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 10);
        Toast.makeText(this, "请手动开启相关权限！", Toast.LENGTH_SHORT).show();
    }

    @PermissionsRationale(WRITE_EXTERNAL_STORAGE_CODE)
    public void storageAndCallRationale() {
        // Shows a toast only; the request is not repeated here.
        Toast.makeText(this, "请开启", Toast.LENGTH_SHORT).show();
    }

    @PermissionsNonRationale(WRITE_EXTERNAL_STORAGE_CODE)
    public void storageAndCallNonRationale(int requestCode, Intent settingIntent) {
        // 这块是用户选择了[拒绝并不在提示]
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_CODE:
                // 此处用Dialog来询问用户是否跳转到权限设置界面
                new AlertDialog.Builder(MainActivity.this).setMessage("用户您好，我们需要您开启存储SD卡权限\n请点击前往设置页面\n")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int i) {
                                        /**
                                         * Open the permission setting page
                                         */
                                        startActivity(PermissionsPageManager.getSettingIntent(MainActivity.this));
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to Permissions4M, which reaches the annotated methods through
        // MainActivity$$PermissionsProxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public SVProgressHUD getSvProgressHUD() {
        return svProgressHUD;
    }

    public void setSvProgressHUD(SVProgressHUD svProgressHUD) {
        this.svProgressHUD = svProgressHUD;
    }

    /**
     * These three switch tabs the way a tap would, with the network check and radio update:
     * startJP opens tab two, startJD tab four and startSearchAll tab three.
     */
    public void startJP() {
        fragmclick(tabTwo);
    }

    public void startJD() {
        fragmclick(tabFour);

    }

    public void startSearchAll() {
        fragmclick(tabThree);
    }

    /**
     * Fetches version info and offers an update when VersionUtils.isNew finds the first entry's
     * versionName newer than the installed one. An empty data list makes get(0) throw out of
     * onSuccessResult.
     */
    public void update() {
        ApiService.update(new DefaultCallBack(this, false) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                VersionInfo versionInfo = new Gson().fromJson(json, VersionInfo.class);
                if (VersionUtils.isNew(VersionUtils.getVersionName(MainActivity.this),
                        versionInfo.getData().get(0).getVersionName())) {
                    // The change log becomes the dialog title and the app name plus the version
                    // tip becomes the message. The full response JSON is passed on unchanged.
                    showUpdateDialog(versionInfo.getData().get(0).getChangeLog(), getString(R.string.app_name) + getString(R.string.latest_version_update_tips,
                            versionInfo.getData().get(0).getVersionName()), json);
                }
            }
        });
    }

    /**
     * Confirm starts YVersionService with the raw response under ActParams.EXTRA_JSON; cancel only
     * closes the dialog.
     */
    protected void showUpdateDialog(String titleMessage, String updateMessage, final String json) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleMessage)
                .setMessage(updateMessage)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, YVersionService.class);
                        intent.putExtra(ActParams.EXTRA_JSON, json);
                        startService(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
