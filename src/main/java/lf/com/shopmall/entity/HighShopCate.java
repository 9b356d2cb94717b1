package lf.com.shopmall.entity;

import java.util.List;

/**
 * Category list of act=type. The screens put a local "全部" entry (id "0") in front of the
 * server's rows, so the list Gson returns is changed in place.
 */
public class HighShopCate {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String img;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
