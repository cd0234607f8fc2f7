package polydata;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the PolyData document store that PolyDataClient calls (the real server can't be
 * had here): the JDK's HTTP server on loopback, everything kept in memory, answers {"data": ...}.
 * Run: java -cp ... polydata.PolyDataServer PORT SEED_JSON_FILE
 */
public class PolyDataServer {

    protected final Gson gson = new Gson();
    protected final Random random = new Random();
    /** Documents, oldest first. */
    protected final List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
    protected final Map<String, Map<String, Double>> votes = new HashMap<String, Map<String, Double>>();
    protected final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
    protected final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
    /** Per session cookie: its "captcha" code and logged-in "login". */
    public final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
    protected HttpServer server;

    public PolyDataServer(List<Map<String, Object>> seed) {
        docs.addAll(seed);
    }

    public static void main(String[] args) throws IOException {
        List seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8), List.class);
        System.out.println("PolyData stand-in on http://localhost:" + new PolyDataServer(seed).start(Integer.parseInt(args[0])));
    }

    /** Starts on the loopback port (0: a free one) and returns it. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 400, e.toString());
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    protected synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> session = session(ex);
        String method = ex.getRequestMethod();
        Map<String, String> q = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        Map<String, Object> body = method.equals("POST")
                ? gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Map.class) : null;
        String path = ex.getRequestURI().getPath();
        if (path.equals("/captcha")) {
            captcha(ex, session);
            return;
        }
        String[] p = path.replaceFirst("^/store/[^/]+/", "").split("/");
        String login = session.get("login");
        switch (method + " " + p[0]) {
            case "GET doc": {
                Map<String, Object> doc = find(docs, p[1]);
                if (doc == null) {
                    reply(ex, 404, null);
                } else if (p.length == 2) {
                    reply(ex, 200, doc);
                } else {
                    reply(ex, 200, from(comments.getOrDefault(p[1], new ArrayList<Map<String, Object>>()), p.length > 4 ? p[4] : null));
                }
                return;
            }
            case "POST doc": {
                Map<String, Object> doc = find(docs, p[1]);
                if (doc == null) {
                    reply(ex, 404, null);
                } else if (p[2].equals("vote")) {
                    Map<String, Double> byDevice = votes.computeIfAbsent(p[1], id -> new HashMap<String, Double>());
                    byDevice.put(required(body, "deviceId"), ((Number) body.get("vote")).doubleValue());
                    doc.put("votes", byDevice.size());
                    doc.put("ratio", byDevice.values().stream().mapToDouble(Double::doubleValue).average().orElse(0));
                    reply(ex, 200, doc);
                } else if (login == null) {
                    reply(ex, 401, null);
                } else {
                    Map<String, Object> comment = new LinkedHashMap<String, Object>();
                    comment.put("_id", UUID.randomUUID().toString());
                    comment.put("login", login);
                    comment.put("comment", required(body, "comment"));
                    comment.put("date", new Date().getTime());
                    comments.computeIfAbsent(p[1], id -> new ArrayList<Map<String, Object>>()).add(comment);
                    reply(ex, 200, comment);
                }
                return;
            }
            case "GET new": {
                List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(docs);
                Collections.reverse(newest);
                reply(ex, 200, filter(from(newest, p.length > 2 ? p[2] : null), q));
                return;
            }
            case "GET random": {
                List<Map<String, Object>> shuffled = new ArrayList<Map<String, Object>>(docs);
                Collections.shuffle(shuffled, random);
                reply(ex, 200, filter(shuffled, q));
                return;
            }
            case "GET top": {
                List<Map<String, Object>> top = filter(docs, q);
                top.sort(Comparator.comparingDouble((Map<String, Object> doc) ->
                        ((Number) doc.getOrDefault(p[1], 0)).doubleValue()).reversed());
                reply(ex, 200, top);
                return;
            }
            case "GET search": {
                String text = q.getOrDefault("query", "").toLowerCase();
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> doc : docs) {
                    if ((doc.get("title") + " " + doc.get("scp")).toLowerCase().contains(text)) {
                        found.add(doc);
                    }
                }
                reply(ex, 200, found);
                return;
            }
            case "GET categories":
            case "GET tags": {
                Map<Object, Integer> counts = new LinkedHashMap<Object, Integer>();
                for (Map<String, Object> doc : docs) {
                    for (Object key : p[0].equals("tags") ? (List<?>) doc.get("tags") : Collections.singletonList(doc.get("category"))) {
                        counts.merge(key, 1, Integer::sum);
                    }
                }
                List<Object> result = new ArrayList<Object>();
                for (Map.Entry<Object, Integer> entry : counts.entrySet()) {
                    Map<String, Object> tag = new HashMap<String, Object>();
                    tag.put("_id", entry.getKey());
                    tag.put("count", entry.getValue());
                    result.add(p[0].equals("tags") ? tag : entry.getKey());
                }
                reply(ex, 200, result);
                return;
            }
            case "GET login":
                reply(ex, users.containsKey(p[1]) ? 200 : 404, null);
                return;
            case "POST new": {
                String name = required(body, "login");
                required(body, "pass");
                required(body, "email");
                if (!required(body, "captcha").equals(session.remove("captcha"))) {
                    reply(ex, 400, "wrong captcha");
                } else if (users.containsKey(name)) {
                    reply(ex, 409, "login taken");
                } else {
                    users.put(name, body);
                    reply(ex, 200, name);
                }
                return;
            }
            case "POST session": {
                Map<String, Object> user = users.get(required(body, "login"));
                boolean right = user != null && user.get("pass").equals(body.get("pass"));
                if (right) {
                    session.put("login", (String) body.get("login"));
                }
                reply(ex, right ? 200 : 401, null);
                return;
            }
            case "GET session":
                reply(ex, login != null ? 200 : 401, login);
                return;
            case "DELETE session":
                session.remove("login");
                reply(ex, 200, null);
                return;
            default:
                reply(ex, 404, null);
        }
    }

    protected static String required(Map<String, Object> body, String field) {
        if (body == null || !(body.get(field) instanceof String)) {
            throw new IllegalArgumentException("missing " + field);
        }
        return (String) body.get(field);
    }

    protected static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (item.get("_id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The list from the item with the startkey id on (empty when unknown), or all of it. */
    protected static List<Map<String, Object>> from(List<Map<String, Object>> list, String startkey) {
        return startkey == null ? list : list.subList(find(list, startkey) == null ? list.size() : list.indexOf(find(list, startkey)), list.size());
    }

    protected static List<Map<String, Object>> filter(List<Map<String, Object>> list, Map<String, String> q) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : Integer.MAX_VALUE;
        for (Map<String, Object> doc : list) {
            if (result.size() < count && (!q.containsKey("category") || q.get("category").equals(doc.get("category")))
                    && (!q.containsKey("tag") || ((List<?>) doc.get("tags")).contains(q.get("tag")))) {
                result.add(doc);
            }
        }
        return result;
    }

    /** The caller's session by its cookie; a new one is started and its cookie set when unknown. */
    protected Map<String, String> session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith("session=") && sessions.containsKey(cookie.substring(8))) {
                return sessions.get(cookie.substring(8));
            }
        }
        String id = UUID.randomUUID().toString();
        ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
        sessions.put(id, new HashMap<String, String>());
        return sessions.get(id);
    }

    protected void captcha(HttpExchange ex, Map<String, String> session) throws IOException {
        String code = Integer.toString(10000 + random.nextInt(90000));
        session.put("captcha", code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.drawString(code, 20, 20);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    protected void reply(HttpExchange ex, int status, Object data) throws IOException {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("data", data);
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    protected void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
