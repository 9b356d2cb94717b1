/*
 * Stand-in for Luban (top.zibin.luban.Luban): compresses one image on a background thread. Files
 * of at most ignoreBy KB are passed through unchanged; others are decoded with an inSampleSize
 * that brings the longer side to at most MAX_SIDE pixels and re-encoded as JPEG into the target
 * directory. onStart, onSuccess and onError are reported on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            // Each call here replaces the single path, so only the last loaded image is
            // compressed; Luban's own builder adds every loaded path and compresses each of them.
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final String source = path;
            final int ignoreKb = ignoreByKb;
            final File dir = !TextUtils.isEmpty(targetDir) ? new File(targetDir)
                    : (context != null ? context.getCacheDir() : null);
            final OnCompressListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(source, ignoreKb, dir);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "luban").start();
        }
    }

    static File compress(String path, int ignoreKb, File dir) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new FileNotFoundException("no image path");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // The sample is the smallest power of two that brings the longer side to 1280 or less,
        // e.g. 5000 px gives 4 (1250 px); Luban's own size rule also weighs the aspect ratio.
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Unlike Luban, which turns a JPEG upright from its EXIF orientation, this stub encodes
        // the bitmap as decoded.
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }

        if (dir == null) {
            dir = source.getParentFile();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "luban_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot encode " + out);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
