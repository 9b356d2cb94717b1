package lf.com.shopmall.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves network pictures into the device's Pictures folder.
 */
public class SDFileHelper {

    private static final int TIMEOUT_MS = 15000;

    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SDFileHelper(Context context) {
        // The application context outlives the screen that asked for the save.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Downloads the picture at url on a worker thread and saves it as name (".jpg" is added when
     * name has no extension) in the Pictures folder. The user is told the result with a Toast and
     * the media scanner is told about the new file, so it shows up in the gallery.
     */
    public void savePicture(final String name, final String url) {
        if (TextUtils.isEmpty(url)) {
            toast("图片地址为空，保存失败！");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url, new File(picturesDir(), fileName(name)));
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    toast("图片已保存到 " + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("图片保存失败！");
                }
            }
        }, "SDFileHelper").start();
    }

    /**
     * Saves what the address answers into file; used for pictures here and by YVersionService for
     * the update package.
     */
    public static File download(String address, File file) throws IOException {
        // Addresses without a scheme ("//host/a.jpg") are common in goods data.
        if (address.startsWith("//")) {
            address = "http:" + address;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * The shared Pictures folder; when it cannot be written (no storage permission, scoped
     * storage) the app's own Pictures folder on external storage, else its files folder.
     */
    private File picturesDir() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (usable(dir)) {
            return dir;
        }
        dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (usable(dir)) {
            return dir;
        }
        dir = context.getFilesDir();
        if (usable(dir)) {
            return dir;
        }
        throw new IOException("no writable picture folder");
    }

    private static boolean usable(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }

    private static String fileName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // A goods title may hold characters a file name cannot.
        name = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || name.length() - dot > 5) {
            name = name + ".jpg";
        }
        return name;
    }

    private void toast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
