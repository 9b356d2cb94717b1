/*
 * Gson model of a goods list answer; each row carries the item id, title, prices, picture and
 * coupon text, plus the optional label badge.
 */
package lf.com.shopmall.entity;

import java.util.List;

/**
 * Goods list of act=high and act=jd. label (jd only) picks the badge drawn before the title:
 * "sift", "1111" or "wtype".
 */
public class HighShop {

    /**
     * Null when the key is missing; an empty JSON array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String num_iid;
        private String title;
        private String price;
        private String tjzs;
        private String picurl;
        private String label;
        private String coupon_info;
        /**
         * The one numeric field: an absent value reads as 0.0, the text fields as null.
         */
        private double qhj;

        public String getNum_iid() {
            return num_iid;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getTjzs() {
            return tjzs;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getLabel() {
            return label;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public double getQhj() {
            return qhj;
        }
    }
}
