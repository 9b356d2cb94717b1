// Stands in for the app's real HTTP backend (the one base address ApiService talks to), which
// can't be had. A small working replacement on the JDK's own HTTP server: every `act` the app
// calls, in the envelope DefaultCallBack reads, with a catalogue from stubs/server/data.json and
// accounts kept in memory while it runs. Test sources only; not part of the app.
// Classes: Backend (lifecycle, routing, params, sign, envelope), Catalog (catalogue acts, pages),
// Accounts (account acts), Images (placeholder PNGs, update package).
//
// Start: Backend.start(0) in-process (free loopback port), or from the project root
//   java -cp <test-classes>:<gson jar> shopmall.backend.Backend 8080
package shopmall.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    final Catalog catalog;
    final Accounts accounts;
    private final Map<String, Long> slow = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        catalog = new Catalog(this, System.getProperty("shopmall.backend.data", "stubs/server/data.json"));
        accounts = new Accounts(this);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "shopmall-backend");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return url;
    }

    /** The next answer to act comes millis late, as over a slow network. */
    public void slowNext(String act, long millis) {
        slow.put(act, millis);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] a) throws InterruptedException {
        Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("shopmall backend stand-in at " + b.url());
        new CountDownLatch(1).await();
    }

    /** url() + a relative path; absolute URLs are left alone. */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return url + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** "127.0.0.1:PORT/" + path: the app puts "http://" in front itself (detailUrl). */
    String hostPath(String path) {
        return url.substring("http://".length()) + path;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = path == null ? "/" : path.replaceAll("^/+", "/");
            if (path.startsWith("/img/")) {
                byte[] png = Images.placeholder(path.substring(5).replaceAll("\\.png$", ""));
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/avatar/")) {
                Accounts.Blob b = accounts.avatar(path.substring(8));
                if (b == null) send(ex, 404, "text/plain", bytes("not found"));
                else send(ex, 200, b.type, b.data);
            } else if (path.equals("/download/shopmall.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Images.apk());
            } else if (path.startsWith("/desc/")) {
                String[] p = path.split("/");
                String body = p.length == 4 ? catalog.description(p[2], p[3]) : null;
                if (body == null) send(ex, 404, "text/plain", bytes("not found"));
                else send(ex, 200, p[2].equals("jd") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", bytes(body));
            } else if (path.startsWith("/web/")) {
                Req r = Req.parse(ex);
                String html = catalog.webPage(path.substring(5), r);
                if (html == null) send(ex, 404, "text/plain", bytes("not found"));
                else send(ex, 200, "text/html; charset=utf-8", bytes(html));
            } else if (path.equals("/") || path.equals("/index.php")) {
                Req r = Req.parse(ex);
                if ("about".equals(r.s("mod"))) {
                    send(ex, 200, "text/html; charset=utf-8", bytes(catalog.aboutPage()));
                } else {
                    Long late = slow.remove(r.s("act"));
                    if (late != null) Thread.sleep(late);
                    send(ex, 200, "application/json; charset=utf-8", bytes(api(r)));
                }
            } else {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes("server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** One API call: sign check, dispatch on act, envelope. */
    String api(Req r) {
        String act = r.s("act");
        Object data;
        try {
            if (act.isEmpty()) throw new ApiError("缺少参数act");
            if (!md5(act + r.s("appkey")).equalsIgnoreCase(r.s("sign"))) throw new ApiError("签名错误");
            data = dispatch(act, r);
        } catch (ApiError e) {
            return envelope(1, e.getMessage(), null);
        }
        String desc = data instanceof Desc ? ((Desc) data).desc : "成功";
        return envelope(0, desc, data instanceof Desc ? ((Desc) data).data : data);
    }

    private Object dispatch(String act, Req r) {
        switch (act) {
            case "index": return catalog.index();
            case "ticket": return catalog.tickets(r);
            case "high": return catalog.high(r);
            case "jd": return catalog.jd(r);
            case "type": return catalog.types(r);
            case "mall": return catalog.malls(r);
            case "search": return catalog.search(r);
            case "notice": return catalog.notices(r);
            case "information": return catalog.articles(r);
            case "inview": return catalog.article(r);
            case "tbdetail": {
                Map<String, Object> d = catalog.tbDetail(r.s("numiid"));
                if (d != null) accounts.recordHistory(r.s("user_id"), r.s("numiid"));
                return new Desc(d == null ? "此商品优惠已结束" : "成功", d);
            }
            case "jddetail": return catalog.jdDetail(r.s("numiid"));
            case "getjdlink": return catalog.jdLink(r.s("numiid"));
            case "share_img": return catalog.shareImg(r.s("numiid"));
            case "getversion": return catalog.versions();
            default: break;
        }
        synchronized (accounts) {
            switch (act) {
                case "login": return accounts.login(r);
                case "register": return accounts.register(r);
                case "info": return accounts.info(r);
                case "sign": return accounts.sign(r);
                case "address": return accounts.address(r);
                case "tixian": return accounts.tixian(r);
                case "tradelist": return accounts.tradelist(r);
                case "renling": return accounts.renling(r);
                case "confirm": return accounts.confirm(r);
                case "mingxi": return accounts.mingxi(r);
                case "msg": return accounts.msg(r);
                case "history": return accounts.history(r);
                case "shoutu": return accounts.shoutu(r);
                default: throw new ApiError("未知接口: " + act);
            }
        }
    }

    static String envelope(int code, String desc, Object data) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("code", code);
        header.put("desc", desc);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("header", header);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("result", result);
        env.put("data", data);
        return GSON.toJson(env);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes(s));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- small types

    /** An error answer: code 1 with this message as desc. */
    static final class ApiError extends RuntimeException {
        ApiError(String desc) {
            super(desc);
        }
    }

    /** A success answer with its own desc. */
    static final class Desc {
        final String desc;
        final Object data;

        Desc(String desc, Object data) {
            this.desc = desc;
            this.data = data;
        }
    }

    /** Request params: query string, then form body (urlencoded or multipart); later values win. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    r.multipart(body, type);
                } else {
                    r.form(new String(body, StandardCharsets.UTF_8));
                }
            }
            return r;
        }

        static Req of(Map<String, String> params) {
            Req r = new Req();
            r.p.putAll(params);
            return r;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String type) {
            int bi = type.indexOf("boundary=");
            if (bi < 0) return;
            String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
            String delim = "--" + boundary;
            for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
                int he = part.indexOf("\r\n\r\n");
                if (he < 0) continue;
                String headers = part.substring(0, he);
                String content = part.substring(he + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
                if (!m.find()) continue;
                String name = m.group(1);
                byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) files.put(name, raw);
                else p.put(name, new String(raw, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
