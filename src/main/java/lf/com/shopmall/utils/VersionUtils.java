/*
 * Compares dotted version strings and reads the installed app's version name. isNew splits both
 * versions on dots and pads the shorter one with zeros through fix. It then compares the two part
 * by part from the left.
 */
package lf.com.shopmall.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {
    // 判断是否是新版本
    public static boolean isNew(String v1, String v2) {
        if (v1.equals(v2))
            return false;
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");
        int num = vals2.length > vals1.length ? vals2.length : vals1.length;
        int[] vals1Int = fix(vals1, num);
        int[] vals2Int = fix(vals2, num);
        for (int j = 0; j < num; j++) {
            // True only when v2 is higher at the first differing part, e.g. "1.2" against "1.10"
            // compares 2 with 10 and is true, while "1.2" against "1.2.0" pads to equal arrays and
            // is false.
            if (vals2Int[j] > vals1Int[j]) {
                return true;
            } else if (vals2Int[j] < vals1Int[j]) {
                return false;
            }
        }
        return false;
    }

    /**
     * 用于补位
     *
     * @param vals String[]
     * @param num  int
     * @return int[]
     */
    private static int[] fix(String[] vals, int num) {

        int[] valsInt = new int[num];
        for (int i = 0; i < vals.length; i++) {
            // Positions beyond the given parts stay 0; a non-numeric part throws
            // NumberFormatException.
            valsInt[i] = Integer.valueOf(vals[i]);
        }
        return valsInt;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string comes back when the package lookup fails.
        return version;
    }

}
