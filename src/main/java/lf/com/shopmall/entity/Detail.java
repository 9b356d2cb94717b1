/*
 * Gson model of a single goods or article answer; the screens read the one data object and use the
 * fields that fit the kind shown. All fields are strings as sent except qhj, which is parsed as a
 * number.
 */
package lf.com.shopmall.entity;

/**
 * One goods or article (act=tbdetail, act=jddetail, act=inview). Goods use the price and coupon
 * fields, articles use desc, from, hits, content and addtime (epoch seconds). detailUrl is the
 * address of the long description, without the scheme.
 */
public class Detail {

    /**
     * Stays null when the answer has no data key, so callers reading getData() fields need a data
     * object to be present.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String desc;
        private String from;
        private String hits;
        private String content;
        private String addtime;
        private String share_url;
        private String go_view;
        private String picurl;
        private String shop_title;
        private String coupon_info;
        /**
         * A number, so an absent qhj reads as 0.0 rather than null, while price and the other text
         * fields read as null.
         */
        private double qhj;
        private String price;
        private String tjzs;
        private String volume;
        private String tkl;
        private String num_iid;
        private String detailUrl;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getFrom() {
            return from;
        }

        public String getHits() {
            return hits;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getGo_view() {
            return go_view;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getShop_title() {
            return shop_title;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public double getQhj() {
            return qhj;
        }

        public String getPrice() {
            return price;
        }

        public String getTjzs() {
            return tjzs;
        }

        public String getVolume() {
            return volume;
        }

        public String getTkl() {
            return tkl;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }
}
