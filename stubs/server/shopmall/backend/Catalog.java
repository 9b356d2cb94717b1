// Part of the stand-in for the app's real backend: the catalogue (coupons, high-commission and JD
// goods, malls, categories, articles, notices, versions) read from stubs/server/data.json, with
// paging, filters and sorts applied to the rows, plus the small web pages the answers link to.
package shopmall.backend;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopmall.backend.Backend.ApiError;
import shopmall.backend.Backend.Req;

final class Catalog {

    // ---------------------------------------------------------------- data file shape

    static final class Cate {
        String id, title, img;
    }

    static final class Good {
        String num_iid, cid, title, shop_title, desc, price, tkl, label, tjzs, pic;
        double coupon;
        int volume;
        @SerializedName("super") boolean isSuper;

        double priceD() {
            return Double.parseDouble(price);
        }

        double qhj() {
            return round2(Math.max(0, priceD() - coupon));
        }
    }

    static final class MallRow {
        String id, cid, title, desc, img, link;
    }

    static final class Article {
        String id, title, desc, from, img, content;
        int hits, days_ago;
    }

    static final class NoticeRow {
        String id, cid, title, content;
        int days_ago;
    }

    static final class Version {
        String versionName, changeLog, download;
    }

    static final class Data {
        Map<String, List<Cate>> categories;
        List<Good> tickets, high, jd;
        List<MallRow> malls;
        List<Article> articles;
        List<NoticeRow> notices;
        List<Version> versions;
        JsonObject seed;
    }

    private final Backend b;
    final Data d;
    private final long loadedAt = now();
    private final Map<String, String> cateTitles = new HashMap<>();

    Catalog(Backend b, String path) {
        this.b = b;
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            d = Backend.GSON.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("backend data file not readable: " + Paths.get(path).toAbsolutePath(), e);
        }
        for (List<Cate> list : d.categories.values()) {
            for (Cate c : list) cateTitles.put(c.id, c.title);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 30.0 → "30", 2.5 → "2.5" */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round2(v));
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Rows of page `page` (1-based) with `pagesize` rows (default 20). */
    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, Math.min(100, r.i("pagesize", 20)));
        int page = Math.max(1, r.i("page", 1));
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean allCids(String cid) {
        return cid.isEmpty() || cid.equals("0");
    }

    /** Every whitespace-separated word of the keyword appears in the title, shop or category. */
    private Predicate<Good> keyword(String kw) {
        String[] words = kw.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return g -> {
            String hay = (g.title + " " + g.shop_title + " " + cateTitles.get(g.cid)).toLowerCase(Locale.ROOT);
            for (String w : words) if (!w.isEmpty() && !hay.contains(w)) return false;
            return true;
        };
    }

    private List<Good> select(List<Good> src, Req r) {
        List<Good> out = new ArrayList<>();
        String cid = r.s("cid");
        Predicate<Good> kw = keyword(r.s("keyword"));
        for (Good g : src) {
            if ((allCids(cid) || cid.equals(g.cid)) && kw.test(g)) out.add(g);
        }
        return out;
    }

    /**
     * order: "" (catalogue order), volume, price, price-BInt2 / nice (price after coupon),
     * BInt2 / big (coupon value), rand. sort asc|desc overrides the natural direction.
     */
    private static List<Good> sort(List<Good> rows, String order, String sort) {
        Comparator<Good> c;
        boolean desc;
        switch (order) {
            case "volume": c = Comparator.comparingInt(g -> g.volume); desc = true; break;
            case "price": c = Comparator.comparingDouble(Good::priceD); desc = false; break;
            case "price-BInt2":
            case "nice": c = Comparator.comparingDouble(Good::qhj); desc = false; break;
            case "BInt2":
            case "big": c = Comparator.comparingDouble(g -> g.coupon); desc = true; break;
            case "rand": Collections.shuffle(rows); return rows;
            default: return rows;
        }
        if (sort.equals("asc")) desc = false;
        if (sort.equals("desc")) desc = true;
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    private Map<String, Object> ticketRow(Good g) {
        return row("num_iid", g.num_iid, "title", g.title, "shop_title", g.shop_title, "cid", g.cid,
                "price", g.price, "coupon_info", num(g.coupon), "qhj", g.qhj(), "volume", String.valueOf(g.volume),
                "picurl", b.abs(g.pic), "go_view", b.abs("web/item?id=" + g.num_iid));
    }

    private Map<String, Object> highRow(Good g) {
        return row("num_iid", g.num_iid, "title", g.title, "shop_title", g.shop_title, "cid", g.cid,
                "price", g.price, "tjzs", g.tjzs == null ? "" : g.tjzs, "coupon_info", num(g.coupon), "qhj", g.qhj(),
                "label", g.label == null ? "" : g.label, "volume", String.valueOf(g.volume), "picurl", b.abs(g.pic));
    }

    private List<Map<String, Object>> rows(List<Good> goods, boolean ticket) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Good g : goods) out.add(ticket ? ticketRow(g) : highRow(g));
        return out;
    }

    private List<Map<String, Object>> cates(String type) {
        List<Cate> list = d.categories.get(type);
        if (list == null) throw new ApiError("分类类型错误: " + type);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Cate c : list) out.add(row("id", c.id, "title", c.title, "img", b.abs(c.img)));
        return out;
    }

    Good findTb(String id) {
        for (Good g : d.tickets) if (g.num_iid.equals(id)) return g;
        for (Good g : d.high) if (g.num_iid.equals(id)) return g;
        return null;
    }

    boolean isTicket(Good g) {
        return d.tickets.contains(g);
    }

    private Good findJd(String id) {
        for (Good g : d.jd) if (g.num_iid.equals(id)) return g;
        return null;
    }

    // ---------------------------------------------------------------- acts

    Object index() {
        List<Map<String, Object>> sup = new ArrayList<>();
        for (Good g : d.tickets) {
            if (g.isSuper) {
                sup.add(row("num_iid", g.num_iid, "title", g.title, "picurl", b.abs(g.pic), "price", g.price,
                        "qhj", g.qhj(), "coupon_info", num(g.coupon)));
            }
        }
        return row("type", cates("ticket"), "superticket", sup);
    }

    Object tickets(Req r) {
        return rows(page(sort(select(d.tickets, r), r.s("order"), r.s("sort")), r), true);
    }

    Object high(Req r) {
        return rows(page(sort(select(d.high, r), r.s("order"), r.s("sort")), r), false);
    }

    /** jd's sort param carries the order key (volume|nice|big); order is read too. */
    Object jd(Req r) {
        String sort = r.s("sort");
        String order = r.s("order");
        if (!sort.equals("asc") && !sort.equals("desc")) {
            if (order.isEmpty()) order = sort;
            sort = "";
        }
        return rows(page(sort(select(d.jd, r), order, sort), r), false);
    }

    Object types(Req r) {
        return cates(r.s("type"));
    }

    Object malls(Req r) {
        String cid = r.s("cid");
        String kw = r.s("keyword").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (MallRow m : d.malls) {
            if ((allCids(cid) || cid.equals(m.cid)) && (m.title + m.desc).toLowerCase(Locale.ROOT).contains(kw)) {
                out.add(row("id", m.id, "cid", m.cid, "title", m.title, "desc", m.desc, "img", b.abs(m.img), "link", b.abs(m.link)));
            }
        }
        return page(out, r);
    }

    private static final Pattern TKL = Pattern.compile("[￥$€]([A-Za-z0-9]{4,})[￥$€]");

    /**
     * Site-wide search over the coupons. A keyword that is a link, or page 1 without a match,
     * answers the redirect shape [{"url": ...}]; a Taobao password (￥…￥) finds its coupon.
     */
    Object search(Req r) {
        String kw = r.s("keyword");
        int page = Math.max(1, r.i("page", 1));
        Matcher link = Pattern.compile("(https?://\\S+|\\S*(taobao|tmall)\\.com\\S*)").matcher(kw);
        if (link.find()) {
            String u = link.group(1);
            return redirect(u.startsWith("http") ? u : "https://" + u, kw);
        }
        Matcher tkl = TKL.matcher(kw);
        if (tkl.find()) {
            for (Good g : d.tickets) {
                if (g.tkl != null && g.tkl.contains(tkl.group(1))) {
                    List<Map<String, Object>> one = new ArrayList<>();
                    if (page == 1) one.add(ticketRow(g));
                    return one;
                }
            }
            return redirect(b.abs("web/search?q=" + enc(kw)), kw);
        }
        Req q = Req.of(r.p);
        q.p.remove("cid");
        List<Good> found = sort(select(d.tickets, q), r.s("order"), r.s("sort"));
        if (found.isEmpty() && page == 1) return redirect(b.abs("web/search?q=" + enc(kw)), kw);
        return rows(page(found, r), true);
    }

    private static List<Map<String, Object>> redirect(String url, String kw) {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(row("url", url, "keyword", kw));
        return l;
    }

    Object notices(Req r) {
        String cid = r.s("cid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (NoticeRow n : d.notices) {
            if (allCids(cid) || cid.equals(n.cid)) {
                out.add(row("id", n.id, "cid", n.cid, "title", n.title, "content", n.content,
                        "addtime", String.valueOf(loadedAt - n.days_ago * 86400L)));
            }
        }
        return page(out, r);
    }

    Object articles(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (d.articles) {
            for (Article a : d.articles) {
                out.add(row("id", a.id, "title", a.title, "desc", a.desc, "from", a.from, "hits", String.valueOf(a.hits),
                        "img", b.abs(a.img), "addtime", String.valueOf(loadedAt - a.days_ago * 86400L)));
            }
        }
        return page(out, r);
    }

    /** One article; each view counts a hit. */
    Object article(Req r) {
        synchronized (d.articles) {
            for (Article a : d.articles) {
                if (a.id.equals(r.s("id"))) {
                    a.hits++;
                    return row("id", a.id, "title", a.title, "desc", a.desc, "from", a.from, "hits", String.valueOf(a.hits),
                            "img", b.abs(a.img), "content", a.content.replace("{base}", b.url()),
                            "addtime", String.valueOf(loadedAt - a.days_ago * 86400L));
                }
            }
        }
        throw new ApiError("文章不存在");
    }

    /** Detail of a coupon or high-commission good; null (data null) when unknown. */
    Map<String, Object> tbDetail(String id) {
        Good g = findTb(id);
        if (g == null) return null;
        Map<String, Object> m = isTicket(g) ? ticketRow(g) : highRow(g);
        m.put("tjzs", g.tjzs == null ? "" : g.tjzs);
        m.put("desc", g.shop_title);
        m.put("tkl", g.tkl);
        m.put("go_view", b.abs("web/item?id=" + g.num_iid));
        m.put("share_url", b.abs("web/item?id=" + g.num_iid));
        m.put("detailUrl", b.hostPath("desc/tb/" + g.num_iid));
        m.put("type", isTicket(g) ? "ticket" : "high");
        return m;
    }

    Object jdDetail(String id) {
        Good g = findJd(id);
        if (g == null) throw new ApiError("商品不存在或已下架");
        Map<String, Object> m = highRow(g);
        m.put("desc", g.desc);
        m.put("share_url", b.abs("web/jd?id=" + g.num_iid));
        m.put("detailUrl", b.hostPath("desc/jd/" + g.num_iid));
        return m;
    }

    Object jdLink(String id) {
        if (findJd(id) == null) throw new ApiError("商品不存在或已下架");
        return row("link", b.abs("web/jd?id=" + id), "num_iid", id);
    }

    Object shareImg(String id) {
        if (findTb(id) == null && findJd(id) == null) throw new ApiError("商品不存在或已下架");
        return row("share_img", b.abs("img/share_" + id + ".png"), "num_iid", id);
    }

    Object versions() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Version v : d.versions) {
            out.add(row("versionName", v.versionName, "changeLog", v.changeLog, "downloadUrl", b.abs(v.download)));
        }
        return out;
    }

    // ---------------------------------------------------------------- bodies and pages

    /** tb: plain text `var desc='<html>';` — jd: {"content":"<html>"} (images as data-lazyload). */
    String description(String kind, String id) {
        if (kind.equals("tb")) {
            Good g = findTb(id);
            if (g == null) return null;
            return "var desc='<p>" + esc(g.title) + "</p><p>" + esc(g.shop_title) + " 正品保障</p>"
                    + "<img src=\"" + b.abs("img/desc_" + id + "_1.png") + "\"><img src=\"" + b.abs("img/desc_" + id + "_2.png") + "\">';";
        }
        if (kind.equals("jd")) {
            Good g = findJd(id);
            if (g == null) return null;
            String html = "<div><p>" + esc(g.title) + "</p><p>" + esc(g.desc) + "</p>"
                    + "<img data-lazyload=\"" + b.abs("img/desc_" + id + "_1.png") + "\">"
                    + "<img data-lazyload=\"" + b.abs("img/desc_" + id + "_2.png") + "\"></div>";
            return Backend.GSON.toJson(row("content", html));
        }
        return null;
    }

    String aboutPage() {
        return page("关于我们", "<p>领券购物，省钱又省心。</p><p>本页由后端替身提供。</p>");
    }

    /** Small HTML pages the answers link to: search, item, jd, mall, invite. */
    String webPage(String name, Req r) {
        switch (name) {
            case "search": {
                String q = r.s("q").isEmpty() ? r.s("keyword") : r.s("q");
                StringBuilder sb = new StringBuilder("<p>搜索：" + esc(q) + "</p><ul>");
                for (Good g : select(d.tickets, Req.of(Map.of("keyword", q)))) {
                    sb.append("<li><a href=\"").append(b.abs("web/item?id=" + g.num_iid)).append("\">")
                            .append(esc(g.title)).append("</a> ￥").append(g.price).append("</li>");
                }
                return page("搜索", sb.append("</ul>").toString());
            }
            case "item": {
                Good g = findTb(r.s("id"));
                return g == null ? null : page(g.title, "<img src=\"" + b.abs(g.pic) + "\"><p>￥" + g.price + "</p><p>" + esc(g.tkl) + "</p>");
            }
            case "jd": {
                Good g = findJd(r.s("id"));
                return g == null ? null : page(g.title, "<img src=\"" + b.abs(g.pic) + "\"><p>￥" + g.price + "</p>");
            }
            case "mall":
                for (MallRow m : d.malls) {
                    if (m.id.equals(r.s("id"))) return page(m.title, "<img src=\"" + b.abs(m.img) + "\"><p>" + esc(m.desc) + "</p>");
                }
                return null;
            case "invite":
                return page("邀请注册", "<p>邀请码：" + esc(r.s("tg")) + "</p><img src=\"" + b.abs("img/qr_" + r.s("tg").replaceAll("\\W", "") + ".png") + "\">");
            default:
                return null;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
