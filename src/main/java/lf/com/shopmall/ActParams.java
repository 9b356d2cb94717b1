/*
 * Constants shared across the app, which are implicitly public static final because they are
 * declared in an interface. They hold a page-size int, app credential strings, a separator string,
 * and many string keys. MainActivity, for one, passes the version JSON to its update service under
 * EXTRA_JSON.
 */
package lf.com.shopmall;

/**
 * 控件参数类
 */

public interface ActParams {
    int limit = 20;
    String APP_ID = "YOUR_WECHAT_APP_ID";
    String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * A several-character string. Whoever joins values with it and whoever splits them again must
     * both use this exact constant.
     */
    String SPLIT = "_-_@#!";
    String CITY_ID = "cityId";
    String INSPECT = "lf_prefence";
    String INSPECT_LATITUDE_STRING = "latitude_string";
    String INSPECT_LONGITUDE_STRING = "longitude_string";
    String CITY = "city";//城市
    String ADDRESS = "address";// 详细地址
    String MSG = "msg";// 提示框内容
    String BANNER = "banner";//广告图
    String NOTICE = "notice";// 公告
    String HISTORY = "history";// 历史收益
    String JD = "jd";
    String SHOUTU = "shoutu";
    String JDLINK = "getjdlink";//获取推广链接
    String QUERY_DETAILS = "QUERY_DETAILS";
    String JDDETAIL = "jddetail";
    String RENLING = "renling";
    String TBDETAIL = "tbdetail";
    String SHAREIMG = "share_img";
    String TRADELIST = "tradelist";
    String LOGIN = "login";
    String GET_VERSION = "getversion";
    String TIXIAN = "tixian";
    String MINGXI = "mingxi";
    String CONFIRM = "confirm";
    String SEND_ID = "SEND_ID";
    String HIGH = "high";
    String TOKEN = "token";
    String TICKET = "ticket";
    String SEARCH = "search";
    String INFO = "info";
    String INDEX = "index";
    String SIGN = "sign";
    String SIGNUP = "register";
    String MALL = "mall";
    String INVIEW = "inview";
    String TYPE = "type";
    String INFORMATION = "information";
    /**
     * The EXTRA_ values name Intent extras, so each must stay unique: two extras put under one key
     * in the same Intent overwrite each other.
     */
    String EXTRA_AVATAR_IP = "extra_avatar_ip";
    String EXTRA_APPLICATION_ID = "extra_applicationId";
    String EXTRA_DATA = "extra_home_data";
    String EXTRA_DATA_TICKET = "extra_home_data_ticket";
    String EXTRA_NETWORK_TIMEOUT = "extra_network_timeout";
    String EXTRA_ID = "extra_id";
    /**
     * The reader matches the key text literally, so a value such as this spelling must not be
     * changed on only one side.
     */
    String EXTRA_DOMAIN_NAME = "exra_do_main_name";//域名
    String EXTRA_SEARCH = "extra_search";
    String EXTRA_IP_HOST = "extra_ip_host";
    String EXTRA_URL = "extra_URL";
    String EXTRA_MENUS = "extra_menus";
    String EXTRA_USER_ID = "extra_user_id";
    String EXTRA_ADDRESS = "extra_addres";
    String EXTRA_JSON = "extra_json";
    String EXTRA_UPDATE = "extra_update";
    String EXTRA_DERECT = "extra_derect";
}
