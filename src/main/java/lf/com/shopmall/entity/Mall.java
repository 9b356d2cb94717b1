/*
 * Gson model of the shop list: each row holds a title, description, image and the link opened for
 * that shop.
 */
package lf.com.shopmall.entity;

import java.util.List;

/**
 * Shops (act=mall). link is the shop's web address opened by ShopWebViewActivity.
 */
public class Mall {

    /**
     * Null when the key is missing, an empty list for an empty array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String desc;
        private String img;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }
    }
}
