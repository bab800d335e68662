/*
 * Stand-in for the shop's JSON server, which cannot be had here. Serves the app's lists from the
 * data files in stubs/shopserver/data (dir overridable with -Dshopserver.data=...):
 *   /goods?list=L&pagesize=N&pageindex=P[&sort=S]  goods of list L (goods.json), page P (from 1) of size N;
 *       sort: "" = the list's order in goods.json, hot = volume desc, rate = rate (good-review %) desc,
 *       new = id desc (a higher id was listed later), price = coupon_price asc; ties keep the list's order.
 *   /articles?list=L&pagesize=N&pageindex=P       articles (articles.json), img src "/img/.." made absolute
 *   /score?list=L&pagesize=N&pageindex=P          points items (score.json)
 *   /version?name=V   {"download_url": ".../download/rentador-X.apk"} when version.properties' version > V, else {}
 *   /download/rentador-X.apk   the file named by "apk" in version.properties
 *   /img/*            data/img/placeholder.png, whatever the name
 * A missing or bad pagesize/pageindex/sort gives 400, an unknown list or path 404.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer implements HttpHandler {

    private final File mDataDir;
    private final Map<String, JSONArray> mGoodsLists = new HashMap<>();
    private final JSONObject mArticles;
    private final JSONObject mScores;
    private final Properties mVersion = new Properties();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBase; // http://localhost:PORT

    private ShopServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        // goods.json: "goods" holds the records, "lists" names each list's goods by id, in list order
        JSONObject goodsFile = JSON.parseObject(read("goods.json"));
        Map<Integer, JSONObject> byId = new HashMap<>();
        for (Object o : goodsFile.getJSONArray("goods")) {
            JSONObject goods = (JSONObject) o;
            byId.put(goods.getInteger("id"), goods);
        }
        JSONObject lists = goodsFile.getJSONObject("lists");
        for (String name : lists.keySet()) {
            JSONArray list = new JSONArray();
            for (Object id : lists.getJSONArray(name)) {
                list.add(byId.get(id));
            }
            mGoodsLists.put(name, list);
        }
        mArticles = JSON.parseObject(read("articles.json"));
        mScores = JSON.parseObject(read("score.json"));
        FileInputStream in = new FileInputStream(new File(dataDir, "version.properties"));
        try {
            mVersion.load(in);
        } finally {
            in.close();
        }
    }

    /** Starts the server on localhost:port and returns it running. */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(new File(System.getProperty("shopserver.data", "stubs/shopserver/data")));
        shop.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        shop.mServer.createContext("/", shop);
        shop.mExecutor = Executors.newCachedThreadPool();
        shop.mServer.setExecutor(shop.mExecutor);
        shop.mServer.start();
        shop.mBase = "http://localhost:" + shop.mServer.getAddress().getPort();
        return shop;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer shop = start(port);
        System.out.println("shop server on " + shop.mBase + "/");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/goods")) {
                sendList(exchange, mGoodsLists.get(query.get("list")), query, true);
            } else if (path.equals("/articles")) {
                sendList(exchange, mArticles.getJSONArray(String.valueOf(query.get("list"))), query, false);
            } else if (path.equals("/score")) {
                sendList(exchange, mScores.getJSONArray(String.valueOf(query.get("list"))), query, false);
            } else if (path.equals("/version")) {
                sendVersion(exchange, query.get("name"));
            } else if (path.equals("/download/" + apkName())) {
                File apk = new File(mVersion.getProperty("apk"));
                if (apk.isFile()) {
                    send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                } else {
                    send(exchange, 404, null, new byte[0]);
                }
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(mDataDir, "img/placeholder.png").toPath()));
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private void sendList(HttpExchange exchange, JSONArray all, Map<String, String> query, boolean goods) throws IOException {
        if (all == null) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        int size;
        int index;
        try {
            size = Integer.parseInt(query.get("pagesize"));
            index = Integer.parseInt(query.get("pageindex"));
        } catch (NumberFormatException e) {
            size = 0;
            index = 0;
        }
        String sort = query.containsKey("sort") ? query.get("sort") : "";
        Comparator<Object> order = goods ? comparator(sort) : null;
        if (size < 1 || index < 1 || (goods && order == null && !sort.isEmpty())) {
            send(exchange, 400, null, new byte[0]);
            return;
        }
        List<Object> items = new ArrayList<>(all);
        if (order != null) {
            items.sort(order); // stable: ties keep the list's order
        }
        JSONArray page = new JSONArray();
        for (long i = (long) (index - 1) * size; i < items.size() && i < (long) index * size; ++i) {
            JSONObject item = (JSONObject) items.get((int) i);
            if (goods) {
                JSONObject g = new JSONObject(true);
                g.put("id", item.getIntValue("id"));
                g.put("title", item.getString("title"));
                g.put("coupon_price", item.getString("coupon_price"));
                g.put("volume", item.getIntValue("volume"));
                g.put("pic_url", mBase + "/img/g" + item.getIntValue("id") + ".png");
                g.put("shop_type", item.getString("shop_type"));
                page.add(g);
            } else if (item.containsKey("info")) {
                JSONObject a = new JSONObject(true);
                a.putAll(item);
                a.put("info", item.getString("info").replace("src=\"/img/", "src=\"" + mBase + "/img/"));
                page.add(a);
            } else {
                page.add(item);
            }
        }
        sendJson(exchange, page.toJSONString());
    }

    /** The goods order for a sort value; null for "" (list order) or an unknown value. */
    private static Comparator<Object> comparator(String sort) {
        if (sort.equals("hot")) {
            return Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("volume"));
        } else if (sort.equals("rate")) {
            return Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("rate"));
        } else if (sort.equals("new")) {
            return Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("id"));
        } else if (sort.equals("price")) {
            return Comparator.comparing(o -> new BigDecimal(((JSONObject) o).getString("coupon_price")));
        }
        return null;
    }

    private void sendVersion(HttpExchange exchange, String name) throws IOException {
        JSONObject reply = new JSONObject();
        if (compareVersions(mVersion.getProperty("version"), name == null ? "" : name) > 0) {
            reply.put("download_url", mBase + "/download/" + apkName());
        }
        sendJson(exchange, reply.toJSONString());
    }

    private String apkName() {
        return "rentador-" + mVersion.getProperty("version") + ".apk";
    }

    /** Compares dot-separated numbers ("1.10" > "1.9"); a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); ++i) {
            int c = Long.compare(number(pa, i), number(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // -1: no body at all
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
