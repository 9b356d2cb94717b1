/*
 * A settings screen built from a fixed six-row list, in which the clicked row's position picks the
 * action: password, address, an about-us web page, the agreement, cache clearing or an update
 * check. Cache clearing runs as click, then a worker thread posting a message with a 2 s delay,
 * then the main-thread handler, which clears the Glide disk cache on another thread, evicts the
 * OkGo HTTP cache, resets row 4 and dismisses the progress HUD. The update check compares the
 * installed version name with the server's first entry and, when it is newer, offers a dialog that
 * starts YVersionService with the raw reply JSON. Logout clears stored user info and opens
 * LoginActivity in a fresh task.
 */
package lf.com.shopmall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.ActParams;
import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.YUrl;
import lf.com.shopmall.adapter.SetItemAdapter;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.entity.VersionInfo;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.service.YVersionService;
import lf.com.shopmall.utils.STextUtils;
import lf.com.shopmall.utils.VersionUtils;

import okhttp3.Cache;

public class SetActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    SetItemAdapter setItemAdapter;

    /**
     * Row order matters: the click switch uses positions 0 to 5 rather than item ids, and the
     * handler rewrites index 4 directly.
     */
    List<Item> itemList;

    /**
     * A new HUD is created for each accepted clear click, and the handler dismisses it once the
     * caches are cleared.
     */
    SVProgressHUD svProgressHUD;

    /**
     * Runs on the main thread. what == 1 clears both caches, resets the cache row to "0.0KB" and
     * closes the progress HUD started by the item click.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                    try {
                        // Glide needs clearDiskCache to run off the main thread, so it gets its
                        // own thread, and the HUD and toast below do not wait for it to finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(IApplication.getmContext()).clearDiskCache();
                            }
                        }).start();
                        OkGo.getInstance().getOkHttpClient().cache().evictAll();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // "0.0KB" is bytes2kb's text for an empty cache, which the click handler compares
                // against to refuse a second clear.
                setItemAdapter.setData(4, new Item(4, "清空缓存", "0.0KB", true));
                svProgressHUD.dismiss();
                showToast("清除成功！");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.set);

        itemList = new ArrayList<>();
        itemList.add(new Item(0, "密码设置"));
        itemList.add(new Item(1, "地址设置"));
        itemList.add(new Item(2, "关于我们"));
        itemList.add(new Item(3, "服务协议"));
        // Row 4 starts with the measured HTTP cache size, and row 5 shows "v" followed by the
        // installed version name.
        itemList.add(new Item(4, "清空缓存", getCacheSize(),true));
        itemList.add(new Item(5, "版本更新", "v"+ VersionUtils.getVersionName(this),true));

        setItemAdapter = new SetItemAdapter(this);
        setItemAdapter.replaceData(itemList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(setItemAdapter);

        setItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final Item item = (Item) adapter.getData().get(position);
                Intent intent ;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), PwdActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), AddrActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", PCache.getUrl(IApplication.getmContext()) + YUrl.ABOUT_US);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ServiceAgreementActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // Clearing is refused when the row text equals "0.0KB": set after a clear
                        // on this screen, or measured from an empty cache.
                        if (item.getContent().equals("0.0KB")){
                            showToast("已清除缓存,请稍后再试！");
                        }else {

                            svProgressHUD = new SVProgressHUD(SetActivity.this);
                            svProgressHUD.showWithStatus("清除中...");
                            // The thread exists only to post a message with a 2000 ms delay; the
                            // HUD stays up for that time, and the clearing itself happens in the
                            // handler on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessageDelayed(message, 2000);
                                }
                            }).start();
                        }
                        break;
                    case 5:
                        update();
                        break;
                }
            }
        });
    }

    /**
     * Only the first entry of the reply's data list is compared. When VersionUtils.isNew reports
     * it as newer than the installed version, its change log becomes the dialog title, and the
     * message is the app name followed by the formatted update tip with the new version name.
     */
    public void update() {
        ApiService.update(new DefaultCallBack(this, false) {

            @Override
            public void onSuccessResult(String json) throws Exception {
                VersionInfo versionInfo = new Gson().fromJson(json, VersionInfo.class);
                if (VersionUtils.isNew(VersionUtils.getVersionName(SetActivity.this), versionInfo.getData().get(0).getVersionName())) {
                    showUpdateDialog(versionInfo.getData().get(0).getChangeLog(), getString(R.string.app_name) + getString(R.string.latest_version_update_tips, versionInfo.getData().get(0).getVersionName()), json);
                } else {
                    showToast("已经是最新版本了！");
                }

            }
        });
    }

    /**
     * Confirm passes the whole update reply to YVersionService under ActParams.EXTRA_JSON, and
     * cancel just closes the dialog.
     */
    protected void showUpdateDialog(String title, String message, final String updateJson) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SetActivity.this, YVersionService.class);
                intent.putExtra(ActParams.EXTRA_JSON, updateJson);
                startService(intent);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }


    @OnClick({R.id.logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout:
                logoutDialog();
                break;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every screen in the task, so back from the login
     * screen cannot return here; the login screen also gets "extra_json" set to true.
     */
    protected void logoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("退出登录!").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PCache.cleanUserInfo(IApplication.getmContext());
                showToast("退出成功！");
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_json", true);
                startActivity(intent);

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Returns the OkGo HTTP cache size as text from bytes2kb. If reading the size throws, "0.1kb"
     * is returned, which still differs from "0.0KB" and so lets the clear action run.
     */
    private String getCacheSize() {
        String result = "0.1kb";
        Cache cache = OkGo.getInstance().getOkHttpClient().cache();
        try {
            result = STextUtils.bytes2kb(cache.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lets the anonymous listeners build Intents with this activity as the Context, because inside
     * a listener "this" refers to the listener object.
     */
    public Context getActivity() {
        return this;
    }
}
