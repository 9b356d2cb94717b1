/*
 * Builds and sends the shop mall's HTTP requests through the OkGo client, one static method per
 * server call. Most methods fill an HttpParams with an "act" value, their own arguments and a
 * "sign" from EncryptUtil over that same action name. They then hand the params to get or post,
 * which target ipString. Every request path first calls getInstance. On first use it creates the
 * shared OkGo singleton with the common params from addParams, and it puts the current user id
 * into those params on every call. Results arrive asynchronously on the supplied callback, and no
 * method returns data.
 */
package lf.com.shopmall.network;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.YUrl;
import lf.com.shopmall.utils.EncryptUtil;

/**
 * Apart from the static base address and the OkGo singleton there is no shared state, so callers
 * use the static methods without an instance.
 */
public class ApiService {

    // Base address: the "shopmall.api" setting (system property) when given, else the address below.
    private static String ipString = System.getProperty("shopmall.api", "http://www.api-host.example/");
    private Context context;

    public ApiService(Context context) {
        this.context = context;
    }

    //首页
    public static void getHomeData(DefaultCallBack callBack) {
        // Only action-level params are set here; mod, appid, appkey and user_id come from the
        // common params that getInstance registers on OkGo.
        HttpParams params = new HttpParams();
        params.put("act", "index");
        // The sign is made from the action string alone, and each call in this class passes the
        // same string it put under "act". The category endpoints all sign "type", whatever type
        // they ask for.
        params.put("sign", EncryptUtil.encryptParams("index"));
        ApiService.get(params, callBack);
    }

    //首页优惠券列表
    public static void getTickets(int page, String cid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "ticket");
        // A cid of "0" is left out of the request, and cid must not be null because equals is
        // called on it. For example, getTickets(2, "0", cb) sends act=ticket, page=2, pagesize=20
        // and sign, with no cid.
        if (!cid.equals("0")) {
            params.put("cid", cid);
        }
        params.put("page", page);
        // Every paged list in this class fixes pagesize at 20, so callers only advance page.
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("ticket"));
        ApiService.get(params, callBack);
    }

    //高佣金店铺
    public static void getHighShops(int page, String cid, String order, String sort, String keyword, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "high");
        // Null or empty cid, order and sort are skipped through TextUtils.isEmpty, unlike
        // getTickets, which only skips "0" and throws on a null cid.
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        // keyword is put without a check, so a null or empty keyword is still passed to HttpParams
        // rather than left out.
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("high"));
        ApiService.get(params, callBack);
    }

    //高佣金店铺分类
    public static void getHighShopsCates(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "type");
        // The category lists share the "type" action and differ only in the type param: high, jd,
        // mall or ticket.
        params.put("type", "high");
        params.put("sign", EncryptUtil.encryptParams("type"));
        ApiService.get(params, callBack);
    }

    //高返京东商品
    public static void getJDs(int page, String cid, String order, String keyword, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "jd");
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(order)) {
            // The order argument goes out under the key "sort", whereas getHighShops sends order
            // and sort as two separate keys.
            params.put("sort", order);
        }
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("jd"));
        ApiService.get(params, callBack);
    }

    //高返京东商品分类
    public static void getHJDCates(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "type");
        params.put("type", "jd");
        params.put("sign", EncryptUtil.encryptParams("type"));
        ApiService.get(params, callBack);
    }

    //券内淘宝
    public static void getTickets(int page, String cid, String order, String sort, DefaultCallBack callBack) {
        // Same ticket action as the shorter getTickets overload, with optional order and sort
        // added; cid still must be non-null, and "0" is still dropped.
        HttpParams params = new HttpParams();
        params.put("act", "ticket");
        if (!cid.equals("0")) {
            params.put("cid", cid);
        }
        params.put("page", page);
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("ticket"));
        ApiService.get(params, callBack);
    }

    //好券清单
    public static void getNotices(int page, String cid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "notice");
        if (!cid.equals("0")) {
            params.put("cid", cid);
        }
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("notice"));
        ApiService.get(params, callBack);
    }

    //天猫超市
    public static void getMalls(int page, String cid, String keyword, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "mall");
        if (!cid.equals("0")) {
            params.put("cid", cid);
        }
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("mall"));
        ApiService.get(params, callBack);
    }

    //天猫超市分类
    public static void getMallsCate(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "type");
        params.put("type", "mall");
        params.put("sign", EncryptUtil.encryptParams("type"));
        ApiService.get(params, callBack);
    }

    //搜索特定品类的优惠券
    public static void getSearchTickets(int page, String cid, String order, String sort, String keyword, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "ticket");
        params.put("pagesize", 20);
        // isEmpty is checked first, so a null cid is tolerated here. cid "", null and "0" all
        // produce the same request without a cid key.
        if (!TextUtils.isEmpty(cid) && !cid.equals("0")) {
            params.put("cid", cid);
        }
        params.put("page", page);
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        params.put("keyword", keyword);
        params.put("sign", EncryptUtil.encryptParams("ticket"));
        ApiService.get(params, callBack);
    }

    //淘宝/天猫商品详情
    public static void getTBTMDetail(String numiid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "tbdetail");
        params.put("numiid", numiid);
        // The user id is read from PCache through the application context at call time and sent
        // alongside numiid.
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("sign", EncryptUtil.encryptParams("tbdetail"));
        ApiService.get(params, callBack);
    }

    //京东商品详情
    public static void getJDDetail(String numiid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "jddetail");
        params.put("numiid", numiid);
        params.put("sign", EncryptUtil.encryptParams("jddetail"));
        ApiService.get(params, callBack);
    }

    //京东商品详情介绍
    public static void getJDdescription(String url, DefaultCallBack callBack) {
        // getInstance is called only to refresh the shared user_id common param, since the url is
        // fetched directly instead of through ipString.
        getInstance();
        GetRequest request = OkGo.get("http://" + url).removeAllParams();
        request.execute(callBack);
    }

    //淘宝商品详情介绍
    public static void getTMTBdescription(String url, DefaultCallBack callBack) {
        getInstance();
        // Same request shape as getJDdescription: a scheme-less url fetched over plain http with
        // its params cleared.
        GetRequest request = OkGo.get("http://" + url).removeAllParams();
        request.execute(callBack);
    }

    //京东分享链接
    public static void getJDLink(String numiid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "getjdlink");
        params.put("numiid", numiid);
        params.put("sign", EncryptUtil.encryptParams("getjdlink"));
        ApiService.get(params, callBack);
    }

    //获取版本信息
    public static void update(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "getversion");
        params.put("sign", EncryptUtil.encryptParams("getversion"));
        ApiService.get(params, callBack);
    }

    //创业大本堂
    public static void getCydbs(int page, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "information");
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("information"));
        ApiService.get(params, callBack);
    }

    //创业大本堂详情
    public static void getCydbsDetail(String id, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "inview");
        params.put("id", id);
        params.put("sign", EncryptUtil.encryptParams("inview"));
        ApiService.get(params, callBack);
    }

    //搜索结果
    public static void getAllSearch(int page, String keyword, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "search");
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("keyword", keyword);
        params.put("sign", EncryptUtil.encryptParams("search"));
        ApiService.get(params, callBack);
    }

    //券内淘宝 全部分类
    public static void getTicketShopsCates(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "type");
        params.put("type", "ticket");
        params.put("sign", EncryptUtil.encryptParams("type"));
        ApiService.get(params, callBack);
    }

    //登录
    public static void login(String account, String pwd, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "login");
        params.put("username", account);
        params.put("password", pwd);
        params.put("sign", EncryptUtil.encryptParams("login"));
        // post puts these params in a form body sent to ipString, so the password does not appear
        // in the query string.
        ApiService.post(params, callBack);
    }

    //注册
    public static void signup(String phone, String pwd, String email, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "register");
        params.put("username", phone);
        params.put("password", pwd);
        params.put("email", email);
        params.put("sign", EncryptUtil.encryptParams("register"));
        ApiService.post(params, callBack);
    }

    //用户信息,"user_id"不能为空
    public static void getuserInfo(String userid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "login");
        // When userid is null or empty nothing is sent and callBack is never invoked, so the
        // caller gets no response at all. Otherwise user_id is set explicitly on top of the common
        // param.
        if (!TextUtils.isEmpty(userid)) {
            params.put("user_id", userid);
            params.put("sign", EncryptUtil.encryptParams("login"));
            ApiService.get(params, callBack);
        }
    }

    //签到
    public static void sign(String userid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "sign");
        params.put("user_id", userid);
        params.put("sign", EncryptUtil.encryptParams("sign"));
        ApiService.get(params, callBack);
    }

    //上传用户头像,带参数文件上传和带密码的请求(登录、注册、修改密码)用post请求，别的全是普通get请求
    public static void upMineAvatar(String userid, String file, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "info");
        params.put("user_id", userid);
        params.put("do", "edi_avatar");
        // The file argument is sent as a plain string param through the non-multipart post, not
        // through postMultipart.
        params.put("up_pic", file);
        params.put("sign", EncryptUtil.encryptParams("info"));
        ApiService.post(params, callBack);
    }

    //修改用户资料
    public static void updateMineInfo(String userid, String username, String mobile, String trade_uid,
                                      String realname, String alipay, String qq, String email, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "info");
        params.put("user_id", userid);
        params.put("do", "edi_info");
        // Each profile field is added only when non-empty, so a null or empty argument leaves that
        // key out entirely. user_id, do and sign are always sent.
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(trade_uid)) {
            params.put("trade_uid", trade_uid);
        }
        if (!TextUtils.isEmpty(realname)) {
            params.put("realname", realname);
        }
        if (!TextUtils.isEmpty(alipay)) {
            params.put("alipay", alipay);
        }
        if (!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("sign", EncryptUtil.encryptParams("info"));
        // Although it uses the same "info" action as updatePwd, this profile update goes out as a
        // get with the fields in the query string.
        ApiService.get(params, callBack);
    }

    //修改用户密码
    public static void updatePwd(String userid, String old_pwd, String password, String pwd_confirm, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "info");
        params.put("user_id", userid);
        params.put("do", "edi_pwd");
        // The old, new and confirmation passwords are posted as given; nothing here compares
        // password with pwd_confirm.
        params.put("old_pwd", old_pwd);
        params.put("password", password);
        params.put("pwd_confirm", pwd_confirm);
        params.put("sign", EncryptUtil.encryptParams("info"));
        ApiService.post(params, callBack);
    }

    //个人中心地址列表
    public static void getAddrs(String userid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "address");
        params.put("user_id", userid);
        params.put("sign", EncryptUtil.encryptParams("address"));
        ApiService.get(params, callBack);
    }

    //个人中心新增+修改地址
    public static void addAddrs(String userid, String id, String username, String mobile, String areacode,
                                String address, String set_default, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "address");
        params.put("user_id", userid);
        params.put("do", "addedi");
        // Without an id the request carries no id key; with one, the same addedi action is sent
        // together with that id.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("areacode", areacode);
        params.put("address", address);
        // username, mobile, areacode, address and set_default are put even when null or empty,
        // unlike the optional id.
        params.put("set_default", set_default);
        params.put("sign", EncryptUtil.encryptParams("address"));
        ApiService.get(params, callBack);
    }

    //删除地址
    public static void deleteAddrs(String userid, String id, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "address");
        params.put("user_id", userid);
        params.put("do", "delete");
        params.put("id", id);
        params.put("sign", EncryptUtil.encryptParams("address"));
        ApiService.get(params, callBack);
    }

    //设置默认收货地址
    public static void setDefaultAddr(String userid, String id, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "address");
        params.put("user_id", userid);
        params.put("do", "set_default");
        params.put("id", id);
        params.put("sign", EncryptUtil.encryptParams("address"));
        ApiService.get(params, callBack);
    }

    //初始化提现数据
    public static void initTixianData(String userid, String type, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "tixian");
        params.put("user_id", userid);
        // initTixianData, getTixian and getTixianList all send act=tixian. This one adds only
        // type, getTixian adds do=tixian with money, and the list adds page and pagesize.
        params.put("type", type);
        params.put("sign", EncryptUtil.encryptParams("tixian"));
        ApiService.get(params, callBack);
    }

    //提现申请
    public static void getTixian(String userid, String money, String type, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "tixian");
        params.put("user_id", userid);
        // The money string is sent as given, with no parsing or range check here.
        params.put("do", "tixian");
        params.put("money", money);
        params.put("type", type);
        params.put("sign", EncryptUtil.encryptParams("tixian"));
        ApiService.get(params, callBack);
    }

    //提现列表
    public static void getTixianList(String userid, int page, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "tixian");
        params.put("user_id", userid);
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("tixian"));
        ApiService.get(params, callBack);
    }

    //我的订单
    public static void getOrders(String userid, int page, String doStr, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "tradelist");
        params.put("user_id", userid);
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("do", doStr);
        params.put("sign", EncryptUtil.encryptParams("tradelist"));
        ApiService.get(params, callBack);
    }

    //获取消息
    public static void getMsgs(int page, String doStr, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "msg");
        // Unlike the address and order calls, the message calls take no user id argument and read
        // it from PCache at call time.
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("page", page);
        params.put("do", doStr);
        params.put("pagesize", 20);
        params.put("sign", EncryptUtil.encryptParams("msg"));
        ApiService.get(params, callBack);
    }

    //发送消息
    public static void sendMsgs(String content, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "msg");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("do", "send");
        params.put("content", content);
        params.put("sign", EncryptUtil.encryptParams("msg"));
        ApiService.get(params, callBack);
    }

    //删除消息
    public static void deleteMsgs(String title, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "msg");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("do", "delete");
        // The title argument is sent under the key "type".
        params.put("type", title);
        params.put("sign", EncryptUtil.encryptParams("msg"));
        ApiService.get(params, callBack);
    }

    //确认订单
    public static void confrimOrde(String doStr, String order_code, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        // confrimOrde and confrimOrder share the confirm action; this one sends do and order_code
        // but no id.
        params.put("act", "confirm");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("do", doStr);
        params.put("order_code", order_code);
        params.put("sign", EncryptUtil.encryptParams("confirm"));
        ApiService.get(params, callBack);
    }

    //淘宝领取记录
    public static void getHistorys(DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "history");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("sign", EncryptUtil.encryptParams("history"));
        ApiService.get(params, callBack);
    }

    //新增领取淘宝订单-查询
    public static void getOrderConfrims(int page, String dostr, String order_info, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "renling");
        // dostr and order_info are put without checks, next to the PCache user id.
        params.put("do", dostr);
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("order_info", order_info);
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("sign", EncryptUtil.encryptParams("renling"));
        ApiService.get(params, callBack);
    }

    //订单确认领取
    public static void confrimOrder(String doStr, String id, String order_code, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "confirm");
        params.put("do", doStr);
        params.put("id", id);
        params.put("order_code", order_code);
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("sign", EncryptUtil.encryptParams("confirm"));
        ApiService.get(params, callBack);
    }

    //账务明细列表
    public static void getMingxis(int page, String doStr, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "mingxi");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("do", doStr);
        params.put("sign", EncryptUtil.encryptParams("mingxi"));
        ApiService.get(params, callBack);
    }

    //我的朋友
    public static void getFriends(int page, boolean isDo, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "shoutu");
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));
        params.put("page", page);
        params.put("pagesize", 20);
        // With isDo false, no do key is sent at all.
        if (isDo) {
            params.put("do", "list");
        }
        params.put("sign", EncryptUtil.encryptParams("shoutu"));
        ApiService.get(params, callBack);
    }

    //分享图片
    public static void shareImg(String numiid, DefaultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("act", "share_img");
        params.put("numiid", numiid);
        params.put("sign", EncryptUtil.encryptParams("share_img"));
        ApiService.get(params, callBack);
    }

    // Ensures the common params are registered before any request is built, with the current user id
    public static OkGo getInstance() {
        // Reading SingletonHolder.INSTANCE loads the holder on the first call, which builds the
        // singleton with addParams. Each call then puts the user id read now from PCache, not only
        // the one captured when the singleton was built.
        SingletonHolder.INSTANCE.getCommonParams().put("user_id", PCache.getUserId(IApplication.getmContext()));
        // The request helpers ignore this return value and build requests through the static
        // OkGo.get and OkGo.post.
        return SingletonHolder.INSTANCE;
    }

    /* NetWork Method */
    public static void post(String url, DefaultCallBack callBack) {
        getInstance();
        // The url is used exactly as given, and the request carries only the common params, with
        // no action params.
        PostRequest request = OkGo.post(url);
        request.execute(callBack);
    }

    /**
     * Form post to ipString, used by login, signup, updatePwd and upMineAvatar.
     */
    public static void post(HttpParams params, DefaultCallBack callBack) {
        getInstance();

        PostRequest request = OkGo.post(ipString).params(params);
        request.execute(callBack);
    }

    public static void postMultipart(HttpParams params, StringCallback callBack) {
        getInstance();
        // isMultipart(true) sends params as multipart form data; this variant takes a
        // StringCallback rather than a DefaultCallBack.
        PostRequest request = OkGo.post(ipString).isMultipart(true).params(params);
        request.execute(callBack);
    }

    /**
     * Requests ipString with only the common params attached.
     */
    public static void get(DefaultCallBack callBack) {
        getInstance();
        GetRequest stringRequest = OkGo.get(ipString);
        stringRequest.execute(callBack);
    }

    /**
     * Most endpoints go through here: params are sent as a GET to ipString together with the
     * common params.
     */
    public static void get(HttpParams params, DefaultCallBack callBack) {
        getInstance();
        GetRequest stringRequest = OkGo.get(ipString).params(params);
        stringRequest.execute(callBack);
    }

    /**
     * The JVM initializes this holder class, and with it INSTANCE, once, on first access, which
     * getInstance triggers.
     */
    private static class SingletonHolder {

        /**
         * Registers addParams's result as common params on OkGo's singleton when the holder first
         * loads.
         */
        private static final OkGo INSTANCE = OkGo.getInstance().addCommonParams(addParams());
    }

    /**
     * Builds the common params: mod and appkey from YUrl, a fixed appid, and the user id as read
     * when the singleton is created.
     */
    public static HttpParams addParams() {
        HttpParams params = new HttpParams();

        params.put("mod", YUrl.MOD_APP);
        params.put("appid", "YOUR_APP_ID");
        params.put("appkey", YUrl.APP_KEY);
        // This is only the initial value; getInstance puts a freshly read user id before each
        // request.
        params.put("user_id", PCache.getUserId(IApplication.getmContext()));

        return params;
    }
}
