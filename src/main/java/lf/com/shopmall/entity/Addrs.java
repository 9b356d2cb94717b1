package lf.com.shopmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery addresses (act=address). A row travels to AddrDetailActivity as a Serializable extra.
 * isdefault is "1" for the default address; areacode is the area's region code.
 */
public class Addrs {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String username;
        private String mobiephone;
        private String user_address;
        private String isdefault;
        private String areacode;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobiephone() {
            return mobiephone;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public String getAreacode() {
            return areacode;
        }
    }
}
