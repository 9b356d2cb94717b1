// Part of the stand-in for the app's real backend: placeholder PNGs drawn in code (headless AWT,
// no fonts needed) for every image URL the answers name, and the update package's bytes.
package shopmall.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Images {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static volatile byte[] apk;

    private Images() {
    }

    /** A PNG for /img/<name>.png: size by the name's prefix, colours from its hash. */
    static byte[] placeholder(String name) {
        String key = name.replaceAll("[^A-Za-z0-9_-]", "_");
        return CACHE.computeIfAbsent(key, Images::draw);
    }

    private static byte[] draw(String name) {
        int w = 400, h = 400;
        if (name.startsWith("cate_") || name.startsWith("avatar")) w = h = 120;
        else if (name.startsWith("share_")) { w = 600; h = 900; }
        else if (name.startsWith("qr_")) w = h = 300;
        else if (name.startsWith("desc_")) { w = 750; h = 500; }
        else if (name.startsWith("article_") || name.startsWith("mall_")) { w = 400; h = 240; }
        int hash = name.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (name.startsWith("qr_")) {
            drawCode(g, w, hash);
        } else {
            Color base = Color.getHSBColor(((hash >>> 8) % 360) / 360f, 0.45f, 0.95f);
            g.setColor(base);
            g.fillRect(0, 0, w, h);
            g.setColor(base.darker());
            int m = Math.min(w, h);
            g.fillOval(w / 2 - m / 4, h / 2 - m / 4, m / 2, m / 2);
            g.setColor(Color.WHITE);
            g.fillRoundRect(w / 10, h - h / 6, w * 8 / 10, h / 12, 12, 12);
            if (name.startsWith("share_")) drawCode(g.create(w - 170, h - 330, 150, 150), 150, hash);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A square of dark/light cells with three corner marks, like a QR code. */
    private static void drawCode(java.awt.Graphics g, int size, int seed) {
        int n = 25, cell = size / n;
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        java.util.Random rnd = new java.util.Random(seed);
        g.setColor(Color.BLACK);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (rnd.nextBoolean()) g.fillRect(x * cell, y * cell, cell, cell);
            }
        }
        int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
        for (int[] c : corners) {
            g.setColor(Color.BLACK);
            g.fillRect(c[0] * cell, c[1] * cell, 7 * cell, 7 * cell);
            g.setColor(Color.WHITE);
            g.fillRect((c[0] + 1) * cell, (c[1] + 1) * cell, 5 * cell, 5 * cell);
            g.setColor(Color.BLACK);
            g.fillRect((c[0] + 2) * cell, (c[1] + 2) * cell, 3 * cell, 3 * cell);
        }
    }

    /** The update package: a small zip, the container shape of an Android package. */
    static byte[] apk() {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"lf.com.shopmall\" versionName=\"update\"/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("Update package served by the backend stand-in.".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apk = out.toByteArray();
        }
        return apk;
    }
}
