/*
 * Reads an asset as UTF-8 text, 4096 characters at a time, into one string. A read failure is
 * logged rather than thrown.
 */
package lf.com.shopmall.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file from the app's assets.
 */
public class GetJsonDataUtil {

    /**
     * The whole text (UTF-8) of the asset fileName, or "" when it cannot be read.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager assetManager = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, len);
            }
        } catch (IOException e) {
            // On failure the text read up to that point is returned. This is "" when the asset
            // could not be opened at all.
            e.printStackTrace();
        } finally {
            // reader stays null when the open fails, so only a reader that was actually opened
            // gets closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return stringBuilder.toString();
    }
}
