package lf.com.shopmall.entity;

import java.util.List;

/**
 * Coupon goods list (act=ticket, act=search). qhj, the price after the coupon, is a number; the
 * other fields are text as the server sends them.
 */
public class Ticket {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String num_iid;
        private String go_view;
        private String title;
        private double qhj;
        private String coupon_info;
        private String price;
        private String volume;
        private String picurl;

        public String getNum_iid() {
            return num_iid;
        }

        public String getGo_view() {
            return go_view;
        }

        public String getTitle() {
            return title;
        }

        public double getQhj() {
            return qhj;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public String getPrice() {
            return price;
        }

        public String getVolume() {
            return volume;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
