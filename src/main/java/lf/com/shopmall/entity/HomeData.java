/*
 * Gson model of the home answer. The type rows feed the category grid and the superticket rows the
 * horizontal coupon strip; both lists sit under the single data object.
 */
package lf.com.shopmall.entity;

import java.util.List;

/**
 * Answer of act=index: the goods categories (type) and the "super coupon" row (superticket). The
 * raw JSON is also cached (PCache.setHomeCates) and read back by TicketListActivity.
 */
public class HomeData {

    /**
     * Null if the answer has no data key; binding then fails on getData().getType().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TypeBean> type;
        private List<SuperticketBean> superticket;

        public List<TypeBean> getType() {
            return type;
        }

        public List<SuperticketBean> getSuperticket() {
            return superticket;
        }

        public static class TypeBean {
            private String id;
            private String title;
            private String img;

            /**
             * The no-argument constructor and setters let a type row be built in code as well as
             * by Gson.
             */
            public TypeBean() {
            }

            /**
             * This id is what the home grid passes as the "cid" extra to TicketListActivity.
             */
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
        }

        public static class SuperticketBean {
            private String title;
            private String picurl;
            private String price;
            /**
             * Parsed as a number, so a missing value reads as 0.0; price stays text.
             */
            private double qhj;
            private String coupon_info;
            private String num_iid;

            public String getTitle() {
                return title;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getPrice() {
                return price;
            }

            public double getQhj() {
                return qhj;
            }

            public String getCoupon_info() {
                return coupon_info;
            }

            /**
             * Passed as the "numiid" extra, with type "ticket", when a super coupon opens
             * DetailActivity.
             */
            public String getNum_iid() {
                return num_iid;
            }
        }
    }
}
