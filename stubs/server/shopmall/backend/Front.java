// Part of the stand-in for the app's real backend: the listening socket in front of the JDK
// HttpServer. The JDK server reads a request target such as "//index.php?mod=about" (the app's
// settings screen builds that URL) as an authority with an empty path and answers 404 before any
// handler runs; this front collapses the leading slashes of the request line, then pipes the
// connection through (one request per connection: "Connection: close" both ways).
package shopmall.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Front {

    private final ServerSocket socket;
    private final int backPort;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shopmall-backend-front");
        t.setDaemon(true);
        return t;
    });

    Front(int port, int backPort) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.backPort = backPort;
        pool.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), backPort)) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] first = head.split("\r\n", 2)[0].split(" ", 3);
            if (first.length == 3) first[1] = first[1].replaceFirst("^/+", "/");
            OutputStream bo = back.getOutputStream();
            bo.write(closing(head, String.join(" ", first)));
            bo.flush();
            pool.execute(() -> pipe(in, bo));
            InputStream bi = back.getInputStream();
            OutputStream co = c.getOutputStream();
            String answer = readHead(bi);
            while (answer != null && answer.matches("(?s)HTTP/\\S+ 1\\d\\d.*")) { // 100 Continue passes as is
                co.write((answer + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                answer = readHead(bi);
            }
            if (answer == null) return;
            co.write(closing(answer, answer.split("\r\n", 2)[0]));
            pipe(bi, co);
        } catch (IOException ignored) {
            // the client or the server went away
        }
    }

    /** The head with this first line, its Connection/Keep-Alive headers replaced by "Connection: close". */
    private static byte[] closing(String head, String firstLine) {
        StringBuilder sb = new StringBuilder(firstLine).append("\r\n");
        String[] lines = head.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String l = lines[i].toLowerCase();
            if (!l.startsWith("connection:") && !l.startsWith("keep-alive:")) sb.append(lines[i]).append("\r\n");
        }
        return sb.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Bytes up to and including the blank line after the headers; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int state = 0;
        int ch;
        while ((ch = in.read()) >= 0) {
            out.write(ch);
            state = (ch == '\r' && (state == 0 || state == 2)) ? state + 1 : (ch == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) return out.toString(StandardCharsets.ISO_8859_1.name()).trim();
            if (out.size() > 65536) return null;
        }
        return null;
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
    }
}
