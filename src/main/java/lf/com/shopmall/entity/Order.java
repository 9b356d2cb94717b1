/*
 * Gson model of one page of orders; the same row class carries both kinds of order, and each
 * screen reads only the fields of its kind. All fields are strings, so any number must be parsed
 * by the caller.
 */
package lf.com.shopmall.entity;

import java.util.List;

/**
 * Orders (act=tradelist, do=tb|mall|checked). Taobao rows use trade_id, real_pay_fee, jifenbao and
 * item_title; mall rows use order_code, item_price, fxje, mall_name and item_count. status is a
 * number as text and addtime epoch seconds.
 */
public class Order {

    /**
     * Null if the answer has no data key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String trade_id;
        private String real_pay_fee;
        private String jifenbao;
        private String item_title;
        private String addtime;
        /**
         * Kept as text, so comparing it needs equals or a parse, not ==.
         */
        private String status;
        private String order_code;
        private String item_price;
        private String fxje;
        private String mall_name;
        private String item_count;

        /**
         * Rows of the other kind leave this null, like every field their kind does not send.
         */
        public String getTrade_id() {
            return trade_id;
        }

        public String getReal_pay_fee() {
            return real_pay_fee;
        }

        public String getJifenbao() {
            return jifenbao;
        }

        public String getItem_title() {
            return item_title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getStatus() {
            return status;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getItem_price() {
            return item_price;
        }

        public String getFxje() {
            return fxje;
        }

        public String getMall_name() {
            return mall_name;
        }

        public String getItem_count() {
            return item_count;
        }
    }
}
