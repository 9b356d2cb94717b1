package lf.com.shopmall.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import lf.com.shopmall.ActParams;
import lf.com.shopmall.entity.VersionInfo;
import lf.com.shopmall.utils.SDFileHelper;

/**
 * Downloads the new version and hands it to the system installer. Started with the whole
 * getversion answer in ActParams.EXTRA_JSON; data[0].downloadUrl names the package file. The
 * download runs on the service's worker thread, into the app's download folder on the device's
 * storage; the service stops by itself when done.
 */
public class YVersionService extends IntentService {
    private static final String TAG = "YVersionService";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Handler handler;

    public YVersionService() {
        super("YVersionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = downloadUrl(intent.getStringExtra(ActParams.EXTRA_JSON));
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "no download url in the version answer");
            tip("下载地址无效！");
            return;
        }
        tip("新版本下载中...");
        try {
            File file = SDFileHelper.download(url, new File(downloadDir(), "shopmall-update.apk"));
            install(file);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            tip("下载失败，请稍后再试！");
        }
    }

    private String downloadUrl(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            VersionInfo versionInfo = new Gson().fromJson(json, VersionInfo.class);
            if (versionInfo == null || versionInfo.getData() == null || versionInfo.getData().isEmpty()) {
                return null;
            }
            return versionInfo.getData().get(0).getDownloadUrl();
        } catch (Exception e) {
            Log.e(TAG, "bad version answer", e);
            return null;
        }
    }

    private File downloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // No shared storage mounted: the app's own files.
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void install(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A file:// address handed to another app is refused from Android 7 on unless this
            // check is off; the package lives where the installer can read it.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer for " + file, e);
            tip("无法安装，新版本已保存在" + file.getPath());
        }
    }

    private void tip(final String text) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
