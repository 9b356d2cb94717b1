// Part of the stand-in for the app's real backend: accounts kept in memory while it runs (login,
// register, profile, avatar, sign-in, addresses, withdrawals, orders and claims, account records,
// messages, browsing history, invited friends). Each new user gets a few seeded rows (the "seed"
// part of data.json) so the screens have something to show.
package shopmall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import shopmall.backend.Backend.ApiError;
import shopmall.backend.Backend.Desc;
import shopmall.backend.Backend.Req;

final class Accounts {

    /** Every field of the app's PUser; all answered as strings. */
    private static final List<String> PUSER_FIELDS = Arrays.asList("id", "ddusername", "ddpassword", "realname",
            "regtime", "regip", "loginnum", "lastlogintime", "lasttixian", "alipay", "email", "money", "jifenbao", "jifen",
            "txstatus", "dhstate", "level", "tjr", "tjr_over", "tjr_num", "mobile", "mobile_test", "qq", "pass_question",
            "pass_answer", "yitixian", "fxb", "jihuo", "hart", "tbyitixian", "ucid", "hytx", "signtime", "tenpay",
            "bank_name", "tbtxstatus", "txtool", "bank_code", "platform", "trade_uid", "qq_open_id", "wx_open_id",
            "wfx_shop_id", "wfx_user_id", "head_pic", "name", "freeze_jifenbao", "freeze_jifen", "live_jifenbao",
            "live_jifen", "live_money", "freeze_money");
    private static final List<String> TEXT_FIELDS = Arrays.asList("ddusername", "ddpassword", "realname", "alipay",
            "email", "qq", "pass_question", "pass_answer", "tenpay", "bank_name", "bank_code", "platform", "qq_open_id",
            "wx_open_id", "name", "head_pic");

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One account. Rows are string maps; keys starting with "_" are kept internal. */
    static final class User {
        String id, password;
        final Map<String, String> info = new LinkedHashMap<>();
        final List<Map<String, String>> orders = new ArrayList<>(), renling = new ArrayList<>(),
                messages = new ArrayList<>(), friends = new ArrayList<>(), mingxi = new ArrayList<>(),
                tixian = new ArrayList<>(), history = new ArrayList<>(), addrs = new ArrayList<>();
        int nextRow = 1;
        int avatars;

        String rowId() {
            return String.valueOf(nextRow++);
        }
    }

    private final Backend b;
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Blob> avatarFiles = new ConcurrentHashMap<>();
    private int nextId = 1001;
    private Map<String, String> regions;

    Accounts(Backend b) {
        this.b = b;
        this.seed = b.catalog.d.seed;
    }

    Blob avatar(String name) {
        return avatarFiles.get(name);
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return Catalog.now();
    }

    private static String fmt(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    private static boolean sameDay(long a, long c) {
        ZoneId z = ZoneId.systemDefault();
        return LocalDate.ofInstant(Instant.ofEpochSecond(a), z).equals(LocalDate.ofInstant(Instant.ofEpochSecond(c), z));
    }

    private static long longOf(String s) {
        try {
            return new BigDecimal(s).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private User me(Req r) {
        User u = users.get(r.s("user_id"));
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.info.get("ddusername").equals(name)) return u;
        return null;
    }

    /** The user as PUser: every field present, balances split into live/freeze, absolute avatar. */
    private Map<String, String> puser(User u) {
        Map<String, String> m = new LinkedHashMap<>(u.info);
        m.put("live_jifenbao", String.valueOf(longOf(m.get("jifenbao")) - longOf(m.get("freeze_jifenbao"))));
        m.put("live_jifen", String.valueOf(longOf(m.get("jifen")) - longOf(m.get("freeze_jifen"))));
        m.put("live_money", money(dec(m.get("money")).subtract(dec(m.get("freeze_money")))));
        m.put("head_pic", b.abs(m.get("head_pic")));
        m.put("ddpassword", "");
        return m;
    }

    /** Filter, newest first (by "_t", then the later added), page, internal keys dropped. */
    private static List<Map<String, String>> out(List<Map<String, String>> rows, Predicate<Map<String, String>> keep, Req r) {
        List<Map<String, String>> sel = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) if (keep.test(rows.get(i))) sel.add(rows.get(i));
        sel.sort((x, y) -> Long.compare(longOf(y.get("_t")), longOf(x.get("_t"))));
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> m : Catalog.page(sel, r)) {
            Map<String, String> c = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : m.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
            res.add(c);
        }
        return res;
    }

    private static boolean has(Map<String, String> m, String kw, String... keys) {
        if (kw.isEmpty()) return true;
        for (String k : keys) {
            String v = m.get(k);
            if (v != null && v.toLowerCase().contains(kw.toLowerCase())) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- seeds

    private List<Map<String, String>> seedRows(String key, User u) {
        List<Map<String, String>> out = new ArrayList<>();
        JsonElement arr = seed.get(key);
        if (arr == null) return out;
        int index = 0;
        for (JsonElement el : arr.getAsJsonArray()) {
            Map<String, String> m = new LinkedHashMap<>();
            long t = now() - index++; // same day: data file order
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                String v = e.getValue().getAsString().replace("{uid}", u.id);
                if (e.getKey().equals("days_ago")) t -= Long.parseLong(v) * 86400L + 3600;
                else if (e.getKey().equals("do") || e.getKey().equals("box")) m.put("_" + e.getKey(), v);
                else m.put(e.getKey(), v);
            }
            m.put("_t", String.valueOf(t));
            out.add(m);
        }
        return out;
    }

    private static void fillOrder(Map<String, String> o) {
        if ("mall".equals(o.get("_do"))) {
            o.putIfAbsent("trade_id", o.get("order_code"));
            o.putIfAbsent("item_title", o.get("mall_name"));
            o.putIfAbsent("real_pay_fee", o.get("item_price"));
            o.putIfAbsent("jifenbao", o.get("fxje"));
        } else {
            o.putIfAbsent("order_code", o.get("trade_id"));
            o.putIfAbsent("mall_name", "");
            o.putIfAbsent("item_price", o.get("real_pay_fee"));
            o.putIfAbsent("fxje", o.get("jifenbao"));
            o.putIfAbsent("item_count", "1");
        }
        o.putIfAbsent("status", "0");
        o.put("addtime", o.get("_t"));
    }

    private User create(String name, String password, String email) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.password = password;
        for (String f : PUSER_FIELDS) u.info.put(f, TEXT_FIELDS.contains(f) ? "" : "0");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("user").entrySet()) {
            u.info.put(e.getKey(), e.getValue().getAsString());
        }
        long t = now();
        u.info.put("id", u.id);
        u.info.put("ddusername", name);
        u.info.put("email", email);
        u.info.put("mobile", name.matches("1\\d{10}") ? name : "0");
        u.info.put("mobile_test", name.matches("1\\d{10}") ? "1" : "0");
        u.info.put("regtime", String.valueOf(t));
        u.info.put("lastlogintime", String.valueOf(t));
        u.info.put("loginnum", "1");
        u.info.put("regip", "127.0.0.1");
        u.info.put("level", "1");
        u.info.put("name", name);
        for (Map<String, String> o : seedRows("orders", u)) {
            fillOrder(o);
            u.orders.add(o);
        }
        for (Map<String, String> o : seedRows("renling", u)) {
            o.put("id", u.rowId());
            o.put("addtime", o.get("_t"));
            if ("tb".equals(o.get("_do"))) o.put("create_time", fmt(longOf(o.get("_t")), "yyyy-MM-dd HH:mm:ss"));
            u.renling.add(o);
        }
        for (Map<String, String> m : seedRows("messages", u)) {
            m.put("id", u.rowId());
            m.put("addtime", fmt(longOf(m.get("_t")), "yyyy-MM-dd HH:mm"));
            m.put("see", "0");
            u.messages.add(m);
        }
        for (Map<String, String> m : seedRows("friends", u)) u.friends.add(m);
        for (Map<String, String> m : seedRows("mingxi", u)) {
            m.put("addtime", fmt(longOf(m.get("_t")), "yyyy-MM-dd HH:mm"));
            u.mingxi.add(m);
        }
        for (Map<String, String> m : seedRows("tixian", u)) {
            m.put("addtime", m.get("_t"));
            u.tixian.add(m);
        }
        users.put(u.id, u);
        return u;
    }

    // ---------------------------------------------------------------- acts

    /** username + password: password login. Only user_id: that user's info. */
    Object login(Req r) {
        String name = r.s("username");
        if (!name.isEmpty()) {
            User u = byName(name);
            if (u == null) throw new ApiError("用户不存在");
            if (r.s("password").isEmpty()) throw new ApiError("密码不能为空");
            if (!u.password.equals(r.s("password"))) throw new ApiError("密码错误");
            u.info.put("loginnum", String.valueOf(longOf(u.info.get("loginnum")) + 1));
            u.info.put("lastlogintime", String.valueOf(now()));
            return new Desc("登录成功", puser(u));
        }
        String id = r.s("user_id");
        if (id.isEmpty() || id.equals("0")) throw new ApiError("用户名不能为空");
        User u = users.get(id);
        if (u == null) throw new ApiError("用户不存在");
        return puser(u);
    }

    Object register(Req r) {
        String name = r.s("username");
        String pwd = r.s("password");
        String email = r.s("email");
        if (name.isEmpty()) throw new ApiError("用户名不能为空");
        if (pwd.isEmpty()) throw new ApiError("密码不能为空");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("邮箱格式不正确");
        if (byName(name) != null) throw new ApiError("用户名已存在");
        return new Desc("注册成功", puser(create(name, pwd, email)));
    }

    /** do=edi_info | edi_pwd | edi_avatar */
    Object info(Req r) {
        User u = me(r);
        switch (r.s("do")) {
            case "edi_info": {
                String name = r.s("username");
                if (!name.isEmpty()) {
                    User other = byName(name);
                    if (other != null && other != u) throw new ApiError("昵称已被使用");
                }
                String mobile = r.s("mobile");
                if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
                String trade = r.s("trade_uid");
                if (!trade.isEmpty() && trade.length() != 4) throw new ApiError("请输入淘宝订单ID后4位");
                String email = r.s("email");
                if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("邮箱格式不正确");
                if (!name.isEmpty()) u.info.put("ddusername", name);
                if (!mobile.isEmpty()) {
                    u.info.put("mobile", mobile);
                    u.info.put("mobile_test", "1");
                }
                if (!trade.isEmpty()) u.info.put("trade_uid", trade);
                for (String f : new String[]{"realname", "alipay", "qq", "email"}) {
                    if (!r.s(f).isEmpty()) u.info.put(f, r.s(f));
                }
                return new Desc("修改成功", puser(u));
            }
            case "edi_pwd": {
                if (!u.password.equals(r.s("old_pwd"))) throw new ApiError("原密码错误");
                if (r.s("password").isEmpty()) throw new ApiError("新密码不能为空");
                if (!r.s("password").equals(r.s("pwd_confirm"))) throw new ApiError("两次密码不一致");
                u.password = r.s("password");
                return new Desc("密码修改成功", puser(u));
            }
            case "edi_avatar": {
                byte[] img = r.files.get("up_pic");
                if (img == null) {
                    String s = r.p.get("up_pic");
                    if (s == null || s.trim().isEmpty()) throw new ApiError("请选择图片");
                    s = s.trim();
                    if (s.startsWith("data:") && s.contains(",")) s = s.substring(s.indexOf(',') + 1);
                    try {
                        img = Base64.getMimeDecoder().decode(s.replace(' ', '+'));
                    } catch (IllegalArgumentException e) {
                        throw new ApiError("图片数据错误");
                    }
                }
                String type = imageType(img);
                if (type == null) throw new ApiError("图片格式不正确");
                String file = u.id + "_" + (++u.avatars) + "." + type.substring(6).replace("jpeg", "jpg");
                avatarFiles.put(file, new Blob(type, img));
                u.info.put("head_pic", "avatar/" + file);
                return new Desc("头像上传成功", puser(u));
            }
            default:
                throw new ApiError("参数错误");
        }
    }

    private static String imageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return "image/jpeg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B') return "image/webp";
        return null;
    }

    /** Once a day: adds the seed's sign_jifen to jifen and an "in" record. */
    Object sign(Req r) {
        User u = me(r);
        long last = longOf(u.info.get("signtime"));
        long t = now();
        if (last > 0 && sameDay(last, t)) throw new ApiError("今天已经签到过了，明天再来吧");
        int add = seed.get("sign_jifen").getAsInt();
        u.info.put("signtime", String.valueOf(t));
        u.info.put("jifen", String.valueOf(longOf(u.info.get("jifen")) + add));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("_do", "in");
        m.put("_t", String.valueOf(t));
        m.put("shijian", "签到奖励");
        m.put("source", "");
        m.put("money", "0");
        m.put("jifenbao", "0");
        m.put("jifen", String.valueOf(add));
        m.put("addtime", fmt(t, "yyyy-MM-dd HH:mm"));
        u.mingxi.add(m);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("info", "签到成功，获得" + add + "积分");
        d.put("jifen", u.info.get("jifen"));
        d.put("signtime", u.info.get("signtime"));
        return new Desc("签到成功", d);
    }

    /** list | do=addedi (id → edit) | delete | set_default; each answers the whole list. */
    Object address(Req r) {
        User u = me(r);
        String d = r.s("do");
        switch (d) {
            case "":
            case "list":
                break;
            case "addedi": {
                if (r.s("username").isEmpty()) throw new ApiError("收货人姓名不能为空");
                if (r.s("mobile").isEmpty()) throw new ApiError("收货人电话不能为空");
                if (r.s("address").isEmpty()) throw new ApiError("收货人详细地址不能为空");
                Map<String, String> a;
                if (!r.s("id").isEmpty()) {
                    a = addr(u, r.s("id"));
                } else {
                    a = new LinkedHashMap<>();
                    a.put("id", u.rowId());
                    a.put("isdefault", "0");
                    a.put("_t", String.valueOf(now()));
                    u.addrs.add(a);
                }
                String areacode = r.s("areacode");
                String region = region(areacode);
                String address = r.s("address");
                a.put("username", r.s("username"));
                a.put("mobiephone", r.s("mobile"));
                a.put("areacode", areacode);
                a.put("user_address", region.isEmpty() || address.startsWith(region) ? address : region + " " + address);
                if (r.s("set_default").equals("1") || u.addrs.size() == 1) makeDefault(u, a);
                break;
            }
            case "delete": {
                Map<String, String> a = addr(u, r.s("id"));
                u.addrs.remove(a);
                if ("1".equals(a.get("isdefault")) && !u.addrs.isEmpty()) makeDefault(u, u.addrs.get(0));
                break;
            }
            case "set_default":
                makeDefault(u, addr(u, r.s("id")));
                break;
            default:
                throw new ApiError("参数错误");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : u.addrs) {
            Map<String, String> c = new LinkedHashMap<>(a);
            c.remove("_t");
            list.add(c);
        }
        return new Desc(d.isEmpty() || d.equals("list") ? "成功" : "操作成功", list);
    }

    private static Map<String, String> addr(User u, String id) {
        for (Map<String, String> a : u.addrs) if (a.get("id").equals(id)) return a;
        throw new ApiError("地址不存在");
    }

    private static void makeDefault(User u, Map<String, String> a) {
        for (Map<String, String> x : u.addrs) x.put("isdefault", x == a ? "1" : "0");
    }

    /** Area code → "省市区" from the app's city.json (shape of the City entity); "" when unknown. */
    private String region(String code) {
        if (regions == null) {
            regions = new HashMap<>();
            Path p = Paths.get(System.getProperty("shopmall.backend.cities", "src/main/assets/city.json"));
            if (Files.isReadable(p)) {
                try (Reader in = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    JsonElement root = Backend.GSON.fromJson(in, JsonElement.class);
                    JsonArray provinces = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("data");
                    for (JsonElement pe : provinces) {
                        JsonObject pr = pe.getAsJsonObject();
                        String pn = str(pr, "region_name");
                        if (!pr.has("citys")) continue;
                        for (JsonElement ce : pr.getAsJsonArray("citys")) {
                            JsonObject c = ce.getAsJsonObject();
                            String cn = pn.equals(str(c, "region_name")) ? pn : pn + str(c, "region_name");
                            regions.put(str(c, "region_code"), cn);
                            if (!c.has("areas")) continue;
                            for (JsonElement ae : c.getAsJsonArray("areas")) {
                                JsonObject a = ae.getAsJsonObject();
                                regions.put(str(a, "region_code"), cn + str(a, "region_name"));
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println("backend: city.json not usable: " + e);
                }
            }
        }
        String r = code.isEmpty() ? null : regions.get(code);
        return r == null ? "" : r.replace(" ", "");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * type (1 成长值 / 2 余额) → data.dduser, data.tx_set.tixian_limit, data.tx_mingxi (page);
     * do=tixian with money and type: limit and balance checked, balance lowered, record added.
     */
    Object tixian(Req r) {
        User u = me(r);
        String type = r.s("type").equals("2") ? "2" : "1";
        String limit = seed.getAsJsonObject("tixian_limit").get(type).getAsString();
        if (r.s("do").equals("tixian")) {
            if (u.info.get("alipay").isEmpty()) throw new ApiError("请先填写支付宝账号");
            BigDecimal amount = dec(r.s("money"));
            if (amount.signum() <= 0) throw new ApiError("请输入正确的提现金额");
            if (amount.compareTo(new BigDecimal(limit)) < 0) throw new ApiError("未达到最低提现要求(" + limit + ")");
            String field = type.equals("1") ? "jifenbao" : "money";
            BigDecimal live = dec(u.info.get(field)).subtract(dec(u.info.get("freeze_" + field)));
            if (amount.compareTo(live) > 0) throw new ApiError(type.equals("1") ? "您的成长值不够" : "您的余额不够");
            BigDecimal left = dec(u.info.get(field)).subtract(amount);
            u.info.put(field, type.equals("1") ? left.toBigInteger().toString() : money(left));
            long t = now();
            u.info.put("lasttixian", String.valueOf(t));
            String amt = type.equals("1") ? amount.toBigInteger().toString() : money(amount);
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("_t", String.valueOf(t));
            rec.put("type", type);
            rec.put("money", amt);
            rec.put("status", "0");
            rec.put("addtime", String.valueOf(t));
            u.tixian.add(rec);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("_do", "kou");
            m.put("_t", String.valueOf(t));
            m.put("shijian", "提现申请");
            m.put("source", "");
            m.put("money", type.equals("2") ? "-" + amt : "0");
            m.put("jifenbao", type.equals("1") ? "-" + amt : "0");
            m.put("jifen", "0");
            m.put("addtime", fmt(t, "yyyy-MM-dd HH:mm"));
            u.mingxi.add(m);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("info", "提现申请已提交，等待审核");
            d.put("dduser", puser(u));
            return new Desc("提现申请已提交", d);
        }
        Map<String, Object> txSet = new LinkedHashMap<>();
        txSet.put("tixian_limit", limit);
        txSet.put("type", type);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("dduser", puser(u));
        d.put("tx_set", txSet);
        d.put("tx_mingxi", out(u.tixian, m -> true, r));
        return d;
    }

    /** do=tb|mall|checked (+ optional keyword); any other do is taken as a keyword over all orders. */
    Object tradelist(Req r) {
        User u = me(r);
        String d = r.s("do");
        String kw = r.s("keyword");
        if (!d.equals("tb") && !d.equals("mall") && !d.equals("checked")) {
            if (kw.isEmpty()) kw = d;
            d = "";
        }
        final String doS = d, key = kw;
        return out(u.orders, o -> (doS.isEmpty() || doS.equals(o.get("_do")))
                && has(o, key, "item_title", "mall_name", "trade_id", "order_code"), r);
    }

    /** Orders waiting to be claimed: do=tb|mall, order_info filters by title or order number. */
    Object renling(Req r) {
        User u = me(r);
        String d = r.s("do");
        if (!d.equals("tb") && !d.equals("mall")) throw new ApiError("参数错误");
        String kw = r.s("order_info");
        return out(u.renling, o -> d.equals(o.get("_do"))
                && has(o, kw, "item_title", "mall_name", "trade_id_former", "order_code"), r);
    }

    /** Claim: do, id (optional), order_code must match the order's number; it moves to "checked". */
    Object confirm(Req r) {
        User u = me(r);
        String d = r.s("do");
        String code = r.s("order_code");
        String id = r.s("id");
        if (!d.equals("tb") && !d.equals("mall")) throw new ApiError("参数错误");
        if (code.isEmpty()) throw new ApiError("订单号不能为空");
        String codeKey = d.equals("tb") ? "trade_id_former" : "order_code";
        Map<String, String> hit = null;
        for (Map<String, String> o : u.renling) {
            if (!d.equals(o.get("_do"))) continue;
            if (id.isEmpty() ? code.equals(o.get(codeKey)) : id.equals(o.get("id"))) hit = o;
        }
        if (hit == null) throw new ApiError("订单不存在或已被认领");
        if (!code.equals(hit.get(codeKey))) throw new ApiError("订单号不正确");
        u.renling.remove(hit);
        boolean tb = d.equals("tb");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("_do", "checked");
        o.put("_t", String.valueOf(now()));
        o.put("trade_id", code);
        o.put("item_title", tb ? hit.get("item_title") : hit.get("mall_name"));
        o.put("real_pay_fee", tb ? hit.get("pay_price") : hit.get("item_price"));
        o.put("jifenbao", tb ? hit.get("jifenbao") : hit.get("fxje"));
        o.put("item_count", tb ? hit.get("item_num") : hit.get("item_count"));
        o.put("status", "0");
        fillOrder(o);
        u.orders.add(o);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("info", "认领成功，等待审核");
        res.put("trade_id", code);
        return new Desc("认领成功", res);
    }

    /** Account records: do=in|tui|kou; any other do is taken as a keyword over all records (as tradelist). */
    Object mingxi(Req r) {
        User u = me(r);
        String d = r.s("do");
        if (d.isEmpty()) throw new ApiError("参数错误");
        if (!d.equals("in") && !d.equals("tui") && !d.equals("kou")) {
            return out(u.mingxi, m -> has(m, d, "shijian", "source"), r);
        }
        return out(u.mingxi, m -> d.equals(m.get("_do")), r);
    }

    /** Message boxes: inbox (also in, receive, sys, system, xitong, notice) and outbox (out, sent, send_list, my, mine, user, wode). */
    private static String box(String key) {
        switch (key) {
            case "inbox": case "in": case "receive": case "shou": case "sys": case "system": case "xitong": case "notice":
                return "inbox";
            case "outbox": case "out": case "sent": case "send_list": case "fa": case "my": case "mine": case "user": case "wode":
                return "outbox";
            default:
                return key;
        }
    }

    /** do=<box key> lists; do=send with content (goes to outbox, a reply lands in inbox); do=delete with type clears a box. */
    Object msg(Req r) {
        User u = me(r);
        String d = r.s("do");
        if (d.equals("send")) {
            String content = r.s("content");
            if (content.isEmpty()) throw new ApiError("输入内容不能为空");
            long t = now();
            u.messages.add(message(u, "outbox", "我的留言", content, u.info.get("ddusername"), t));
            u.messages.add(message(u, "inbox", "客服回复", "您的留言已收到，我们会尽快处理：" + content, "客服", t + 1));
            return new Desc("发送成功", Catalog.row("info", "发送成功"));
        }
        if (d.equals("delete")) {
            String bx = box(r.s("type"));
            u.messages.removeIf(m -> bx.equals(m.get("_box")));
            return new Desc("清空成功", Catalog.row("info", "清空成功"));
        }
        if (d.isEmpty()) throw new ApiError("参数错误");
        String bx = box(d);
        return out(u.messages, m -> bx.equals(m.get("_box")), r);
    }

    private static Map<String, String> message(User u, String box, String title, String content, String from, long t) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("_box", box);
        m.put("_t", String.valueOf(t));
        m.put("id", u.rowId());
        m.put("title", title);
        m.put("content", content);
        m.put("senduser", from);
        m.put("see", "0");
        m.put("addtime", fmt(t, "yyyy-MM-dd HH:mm"));
        return m;
    }

    /** Called by tbdetail with the asker's user_id: remembers the good (newest first, once each). */
    synchronized void recordHistory(String userId, String numiid) {
        User u = users.get(userId);
        Catalog.Good g = b.catalog.findTb(numiid);
        if (u == null || g == null) return;
        boolean ticket = b.catalog.isTicket(g);
        for (Iterator<Map<String, String>> it = u.history.iterator(); it.hasNext(); ) {
            if (numiid.equals(it.next().get("iid"))) it.remove();
        }
        long t = now();
        Map<String, String> h = new LinkedHashMap<>();
        h.put("_t", String.valueOf(t));
        h.put("iid", g.num_iid);
        h.put("num_iid", g.num_iid);
        h.put("title", g.title);
        h.put("commission", ticket ? Catalog.num(g.qhj()) : g.price);
        h.put("price", g.price);
        h.put("picurl", b.abs(g.pic));
        h.put("day", String.valueOf(t));
        h.put("BInt1", ticket ? "4" : "3");
        u.history.add(h);
        if (u.history.size() > 50) u.history.remove(0);
    }

    Object history(Req r) {
        return out(me(r).history, m -> true, r);
    }

    /** do=list → invited friends; without do → data{tgbl, qr_code, link}. */
    Object shoutu(Req r) {
        User u = me(r);
        if (r.s("do").equals("list")) return out(u.friends, m -> true, r);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tgbl", seed.get("tgbl").getAsString());
        d.put("qr_code", b.abs("img/qr_" + u.id + ".png"));
        d.put("link", b.abs("web/invite?tg=" + u.id));
        return d;
    }
}
