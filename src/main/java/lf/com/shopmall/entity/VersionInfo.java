package lf.com.shopmall.entity;

import java.util.List;

/**
 * Answer of act=getversion. Only data[0] is read: the version name compared with the installed one,
 * the change log shown as the dialog title, and downloadUrl, the package file YVersionService fetches.
 */
public class VersionInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String versionName;
        private String changeLog;
        /**
         * Full http(s) address of the new package file.
         */
        private String downloadUrl;

        public String getVersionName() {
            return versionName;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
