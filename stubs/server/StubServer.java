// Stands in for the app's backend, which cannot be had: an HTTP server on the JDK's
// com.sun.net.httpserver that parses form and multipart requests, serves the placeholder files and
// hands every API call to Store.
package server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final File DIR = new File("stubs/server");
    private static HttpServer http;
    static Store store;

    public static void main(String[] args) throws IOException {
        start(8480);
        System.out.println("stub server on http://127.0.0.1:8480/");
    }

    /** Starts the server on 127.0.0.1:port with fresh state from stubs/server/seed.json. */
    public static void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8),
                "http://127.0.0.1:" + port + "/");
        http.createContext("/", StubServer::handle);
        http.start();
    }

    public static void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            List<Object[]> files = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
            else form(new String(body, StandardCharsets.UTF_8), p);
            Object r;
            if (path.matches("img/\\w+\\.png")) {
                File f = new File(DIR, path);
                r = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                type = "image/png";
            } else if (path.startsWith("upload/")) {
                r = store.upload(path.substring("upload/".length()));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("app.apk")) {
                r = Files.readAllBytes(new File(DIR, "app.apk").toPath());
                type = "application/vnd.android.package-archive";
            } else if (path.equals("h5/news")) {
                r = store.newsPage(p.get("id"));
                type = "text/html;charset=utf-8";
            } else if (path.equals("admin/agreement/view")) {
                r = store.agreementPage();
                type = "text/html;charset=utf-8";
            } else {
                Map<String, Object> m = store.call(path, p, files);
                r = m == null ? null : new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(m);
            }
            if (r == null) {
                code = 404;
                type = "text/plain";
                r = "not found";
            }
            out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; parts with a filename become files {filename, bytes}. */
    private static void multipart(byte[] b, String ct, Map<String, String> p, List<Object[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        byte[] d = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, d, 0); i >= 0; ) {
            int s = i + d.length, h = indexOf(b, sep, s), n = h < 0 ? -1 : indexOf(b, d, h + 4);
            if (n < 0) break;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, n - 2));
            Matcher nm = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fm.find()) files.add(new Object[]{fm.group(1), data});
            else if (nm.find()) p.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
            i = n;
        }
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
