// Server stand-in (stubs/server): a small working replacement for the app's backend, which
// cannot be had. JDK HttpServer, org.json, data in memory seeded from stubs/server/data.
package zhike.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One handler per endpoint the app calls (GetUtil.ServerU() + name). Start on its own with
 * {@code main [port]}, or in-process with {@link #start(int)} (port 0 picks a free one).
 */
public class ZhikeServer {
    private static final Pattern DATA_IMAGE = Pattern.compile("data:image/(\\w+);base64,([A-Za-z0-9+/=]+)");
    public final Crypto crypto = new Crypto();
    public final Path dataDir = Paths.get(System.getProperty("zhike.data", "stubs/server/data"));
    public final Users users;
    public HomeApi home;
    private final HttpServer http;
    private final FileApi files;
    private int seedImages;

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private ZhikeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        files = new FileApi(this);
        users = new Users(this);
        AdApi ads = new AdApi(this);
        new GoodsApi(this);
        new NotifyApi(this);
        KehuApi kehu = new KehuApi(this);
        new KehuListApi(this, kehu);
        new MarketApi(this, kehu);
        new CompanyApi(this, files);
        new AdMyApi(this, ads);
        new MyApi(this);
        new MarketingApi(this);
        new HuashuApi(this);
        home = new HomeApi(this, files);
    }

    public static ZhikeServer start(int port) throws IOException {
        ZhikeServer server = new ZhikeServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under /name. */
    public void handle(String name, Endpoint endpoint) {
        http.createContext("/" + name, exchange -> serve(exchange, endpoint));
    }

    /** A data file's text; each data:image URL in it is stored under "seed" and replaced by this server's address of it. */
    public String readData(String file) throws IOException {
        Matcher image = DATA_IMAGE.matcher(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        while (image.find()) {
            String path = files.store("seed", ++seedImages + "." + image.group(1), Base64.getDecoder().decode(image.group(2)));
            image.appendReplacement(text, "http://127.0.0.1:" + port() + path);
        }
        return image.appendTail(text).toString();
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Request request = new Request(this, exchange.getRequestURI().getPath(), readAll(exchange.getRequestBody()));
            Reply reply = endpoint.handle(request);
            if (reply.file != null) {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                out = Files.readAllBytes(reply.file);
            } else {
                exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
                out = reply.text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException || e instanceof java.nio.file.NoSuchFileException ? 400 : 500;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ZhikeServer server = start(port);
        System.out.println("zhike server stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    /** A data file holding a JSON array of flat objects, as rows of text values. */
    public java.util.List<java.util.Map<String, String>> readRows(String file) {
        try {
            org.json.JSONArray array = new org.json.JSONArray(readData(file));
            java.util.List<java.util.Map<String, String>> rows = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject object = array.getJSONObject(i);
                java.util.Map<String, String> row = new java.util.LinkedHashMap<>();
                for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, object.getString(key));
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new IllegalStateException(file + ": " + e.getMessage(), e);
        }
    }
}
