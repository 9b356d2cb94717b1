/*
 * Holds one response made of a result section and a list of DataBean records; the result section's
 * header carries an integer code and a text description. Every DataBean field is a String that is
 * stored and returned as given. getAddtime is the one getter that substitutes a value. Notice and
 * ResultBean implement no serialization interface, while DataBean implements Serializable, so
 * single records, not the whole response, can go through Java serialization. All objects start
 * with null references (and a 0 code) until their setters run.
 */
package lf.com.shopmall.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder with no declared constructor, so it gets the implicit no-argument one and both
 * fields begin null.
 */
public class Notice  {


    /**
     * Status part of the response; it stays null until setResult runs, so a chain such as
     * getResult().getHeader() can fail on an object that was never filled.
     */
    private  ResultBean result;
    /**
     * Keeps the exact List reference passed to setData; no copy is made and there is no empty-list
     * default, so getData returns null before any set and reflects later changes made through that
     * list.
     */
    private  List<DataBean> data;

    public  ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }



    /**
     * Adds one level of nesting, so the status code is reached as result, then header, then code.
     */
    public static class ResultBean {

        private HeaderBean header;

        /**
         * Returns null until setHeader runs, because ResultBean creates no default header.
         */
        public  HeaderBean getHeader() {
            return header;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        /**
         * Status pair; code is a primitive int and defaults to 0 when never set, while desc
         * defaults to null.
         */
        public static class HeaderBean {

            private  int code;
            private   String desc;

            /**
             * A never-set header returns 0 here, which looks the same to a caller as a code of 0
             * that was actually set.
             */
            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }

    /**
     * One record of the data list. Besides the block at the top, the fields jifen, tgyj and
     * shopname are declared further down between accessors, so reading only the top block misses
     * them.
     */
    public static class DataBean implements Serializable {     //通告
        /**
         * Every field in this record is a raw String: numbers, times and flags are neither parsed
         * nor checked here. Any conversion, and any failure on a non-numeric value, happens
         * outside this class.
         */
        private String id;
        private String title;
        private String content;
        private String addtime;
        private String cid;
        private String img;
        private String hits;
        private String desc;
        private String see;
        private String uid;
        private String senduser;
        private String sid;
        private String day;
        private String iid;
        private String BInt1;
        private String create_time;
        private String yj;

        private String leave_money;
        private String leave_jifenbao;
        private String leave_jifen;

        private String lastlogintime;
        private String loginnum;
        private String ddjt;
        private String checked;
        private String level;
        private String regtime;
        private String app_key;
        private String mini_trade_id;
        private String category_id;
        private String shijian ;
        private String money    ;
        private String source;
        private String relate_id;
        private String ddusername  ;

        private String order_time;
        private String mall_name;
        private String mall_id;
        private String order_limit;
        private String tgbl ;

        private String picurl;
        private String volume  ;
        private String price   ;
        private String commission ;
        private String go_view ;

        private String adid;
        private String euid;
        private String order_code  ;
        private String item_count  ;
        private String item_price ;
        private String sales;
        private String fxje ;

        private String status;
        private String qrsj;

        private String product_code;
        private String lm;
        private String unique_id;
        private String pay_time;
        private String item_title;
        private String shop_title;
        private String num_iid;
        private String seller_nick;
        private String pay_price;
        private String real_pay_fee;
        private String commission_rate;

        private String item_num;

        private String trade_id;

        private String trade_id_former;

        private String outer_code;

        private String jifenbao;


        public String getChecked() {
            return checked;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }

        public String getDdjt() {
            return ddjt;
        }

        public void setDdjt(String ddjt) {
            this.ddjt = ddjt;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public String getMini_trade_id() {
            return mini_trade_id;
        }

        public void setMini_trade_id(String mini_trade_id) {
            this.mini_trade_id = mini_trade_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getShijian() {
            return shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getRelate_id() {
            return relate_id;
        }

        public void setRelate_id(String relate_id) {
            this.relate_id = relate_id;
        }

        public String getLeave_money() {
            return leave_money;
        }

        public void setLeave_money(String leave_money) {
            this.leave_money = leave_money;
        }

        public String getLeave_jifenbao() {
            return leave_jifenbao;
        }

        public void setLeave_jifenbao(String leave_jifenbao) {
            this.leave_jifenbao = leave_jifenbao;
        }

        public String getLeave_jifen() {
            return leave_jifen;
        }

        public void setLeave_jifen(String leave_jifen) {
            this.leave_jifen = leave_jifen;
        }

        public String getDdusername() {
            return ddusername;
        }

        public void setDdusername(String ddusername) {
            this.ddusername = ddusername;
        }

        public String getJifenbao() {
            return jifenbao;
        }

        public void setJifenbao(String jifenbao) {
            this.jifenbao = jifenbao;
        }

        public String getJifen() {
            return jifen;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public String getTgyj() {
            return tgyj;
        }

        public void setTgyj(String tgyj) {
            this.tgyj = tgyj;
        }

        /**
         * These two fields sit after their own accessors; Java ignores declaration position, so
         * they are ordinary DataBean state like the fields above.
         */
        private String jifen;
        private String tgyj;

        public String getTrade_id_former() {
            return trade_id_former;
        }

        public void setTrade_id_former(String trade_id_former) {
            this.trade_id_former = trade_id_former;
        }

        public String getOuter_code() {
            return outer_code;
        }

        public void setOuter_code(String outer_code) {
            this.outer_code = outer_code;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getGo_view() {
            return go_view;
        }

        public void setGo_view(String go_view) {
            this.go_view = go_view;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getMall_name() {
            return mall_name;
        }

        public void setMall_name(String mall_name) {
            this.mall_name = mall_name;
        }

        public String getMall_id() {
            return mall_id;
        }

        public void setMall_id(String mall_id) {
            this.mall_id = mall_id;
        }


        public String getTgbl() {
            return tgbl;
        }

        public void setTgbl(String tgbl) {
            this.tgbl = tgbl;
        }

        public String getOrder_limit() {
            return order_limit;
        }

        public void setOrder_limit(String order_limit) {
            this.order_limit = order_limit;
        }

        public String getLoginnum() {
            return loginnum;
        }

        public void setLoginnum(String loginnum) {
            this.loginnum = loginnum;
        }




        public String getLastlogintime() {
            return lastlogintime;
        }

        public void setLastlogintime(String lastlogintime) {
            this.lastlogintime = lastlogintime;
        }

        public String getRegtime() {
            return regtime;
        }

        public void setRegtime(String regtime) {
            this.regtime = regtime;
        }



        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getYj() {
            return yj;
        }

        public void setYj(String yj) {
            this.yj = yj;
        }



        /**
         * TextUtils.isEmpty is true for both null and a zero-length string, so either gives "0". A
         * single space is not empty and comes back unchanged, and "1500" comes back as "1500".
         * This is the only DataBean getter that never returns null, so its result can be parsed
         * without a null check, unlike the others.
         */
        public String getAddtime() {
            //为空时返回"0"
            return TextUtils.isEmpty(addtime) ? "0" : addtime ;
        }

        /**
         * Stores the value as given, including null or empty; the "0" substitution happens only on
         * read, so the field keeps what was set.
         */
        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }



        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSee() {
            return see;
        }

        public void setSee(String see) {
            this.see = see;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSenduser() {
            return senduser;
        }

        public void setSenduser(String senduser) {
            this.senduser = senduser;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getIid() {
            return iid;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        public String getBInt1() {
            return BInt1;
        }

        public void setBInt1(String BInt1) {
            this.BInt1 = BInt1;
        }


        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        /**
         * Declared after its accessors; like jifen and tgyj it belongs to the same record state
         * despite its position.
         */
        private String shopname;

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getEuid() {
            return euid;
        }

        public void setEuid(String euid) {
            this.euid = euid;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getItem_count() {
            return item_count;
        }

        public void setItem_count(String item_count) {
            this.item_count = item_count;
        }

        public String getItem_price() {
            return item_price;
        }

        public void setItem_price(String item_price) {
            this.item_price = item_price;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getFxje() {
            return fxje;
        }

        public void setFxje(String fxje) {
            this.fxje = fxje;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getQrsj() {
            return qrsj;
        }

        public void setQrsj(String qrsj) {
            this.qrsj = qrsj;
        }

        public String getProduct_code() {
            return product_code;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public String getLm() {
            return lm;
        }

        public void setLm(String lm) {
            this.lm = lm;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getItem_title() {
            return item_title;
        }

        public void setItem_title(String item_title) {
            this.item_title = item_title;
        }

        public String getShop_title() {
            return shop_title;
        }

        public void setShop_title(String shop_title) {
            this.shop_title = shop_title;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public void setNum_iid(String num_iid) {
            this.num_iid = num_iid;
        }

        public String getSeller_nick() {
            return seller_nick;
        }

        public void setSeller_nick(String seller_nick) {
            this.seller_nick = seller_nick;
        }

        public String getPay_price() {
            return pay_price;
        }

        public void setPay_price(String pay_price) {
            this.pay_price = pay_price;
        }

        public String getReal_pay_fee() {
            return real_pay_fee;
        }

        public void setReal_pay_fee(String real_pay_fee) {
            this.real_pay_fee = real_pay_fee;
        }

        public String getCommission_rate() {
            return commission_rate;
        }

        public void setCommission_rate(String commission_rate) {
            this.commission_rate = commission_rate;
        }

        public String getItem_num() {
            return item_num;
        }

        public void setItem_num(String item_num) {
            this.item_num = item_num;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

    }
}
