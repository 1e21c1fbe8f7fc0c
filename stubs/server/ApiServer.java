// Stands in for the app's club server: an in-memory copy seeded from a JSON file, answering the
// schedule, club and QR mapping requests the app sends. Run: java stubs/server/ApiServer.java <port> <seed.json>
// (port 0 picks a free one; the first line printed is "port N"). Seed times written "+N" or "-N"
// are seconds from the server's start.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    static final long STARTED = System.currentTimeMillis() / 1000;
    static List<Object> clubs, events;
    static Map<String, Object> qrContent;

    public static void main(String[] args) throws IOException {
        Map<String, Object> seed = map(new Json(Files.readString(Path.of(args[1]))).value());
        clubs = list(seed.get("clubs"));
        events = list(seed.get("events"));
        qrContent = seed.get("qrcontent") == null ? Map.of() : map(seed.get("qrcontent"));
        for (Object e : events) map(e).replaceAll((k, v) -> v instanceof String s && s.matches("[+-]\\d+") ? STARTED + Long.parseLong(s) : v);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("port " + server.getAddress().getPort());
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring(1).split("/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        Object result = null;
        Map<String, Object> club = p.length > 1 && p[0].equals("club") ? find(clubs, "id", p[1]) : null;
        Map<String, Object> event = p.length > 3 ? find(events, "event_id", p[3]) : null;
        String action = String.join("/", java.util.Arrays.copyOfRange(p, Math.min(4, p.length), p.length));
        String method = ex.getRequestMethod();
        if (p.length == 3 && (p[0] + "/" + p[1]).equals("qrcontent/json") && method.equals("GET")) {
            result = qrContent.get(p[2]);
            if (result == null) code = 404;
        } else if (club == null || p.length > 3 && event == null) {
            code = 404;
        } else if (p.length == 2 && method.equals("GET")) {
            result = club;
        } else if (p.length == 3 && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (Object e : events) if (String.valueOf(map(e).get("club_id")).equals(p[1])) list.add(shown(map(e)));
            result = list;
        } else if (action.isEmpty() && method.equals("GET")) {
            result = List.of(shown(event));
        } else if (method.equals("PUT")) {
            code = act(event, action, body.isEmpty() ? Map.of() : map(new Json(body).value()));
            result = code == 200 ? shown(event) : null;
        } else {
            code = 405;
        }
        String out = code == 200 ? "{\"result\":" + Json.write(result) + "}" : "{\"error\":\"" + (code == 409 ? "Not possible now" : code == 403 ? "Too late to cancel" : "Not found") + "\"}";
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Applies a booking action to the event; answers the HTTP status. */
    static int act(Map<String, Object> e, String action, Map<String, Object> body) {
        boolean booked = num(e, "booked") == 1, waiting = num(e, "on_waiting_list") == 1;
        switch (action) {
            case "join":
                if (booked || full(e)) return 409;
                e.put("booked", 1L);
                e.put("participant_count", num(e, "participant_count") + 1);
                return 200;
            case "leave":
                if (!booked || body.get("cancel_reason") == null) return 409;
                if (num(e, "cancellable") != 1 || num(e, "cancellable_until") != 0 && now() >= num(e, "cancellable_until")) return 403;
                e.put("booked", 0L);
                e.put("participant_count", num(e, "participant_count") - 1);
                e.put("cancel_reason", body.get("cancel_reason"));
                return 200;
            case "waitinglist/join":
                if (booked || waiting || !full(e)) return 409;
                e.put("waiting_list_count", num(e, "waiting_list_count") + 1);
                e.put("on_waiting_list", 1L);
                e.put("waiting_list_position", num(e, "waiting_list_count"));
                return 200;
            case "waitinglist/leave":
                if (!waiting) return 409;
                e.put("waiting_list_count", num(e, "waiting_list_count") - 1);
                e.put("on_waiting_list", 0L);
                e.put("waiting_list_position", 0L);
                return 200;
            default:
                return 404;
        }
    }

    static Map<String, Object> shown(Map<String, Object> e) {
        Map<String, Object> copy = new LinkedHashMap<>(e);
        copy.put("full", full(e));
        copy.put("bookable", num(e, "booked") == 0 && !full(e) && now() < num(e, "start"));
        return copy;
    }

    static boolean full(Map<String, Object> e) {
        return num(e, "max_participants") > 0 && num(e, "participant_count") >= num(e, "max_participants");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number n ? n.longValue() : v instanceof Boolean b && b ? 1 : 0;
    }

    static Map<String, Object> find(List<Object> list, String key, String value) {
        for (Object o : list) if (String.valueOf(map(o).get(key)).equals(value)) return map(o);
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers (long or double), booleans, null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++;
                    m.put(k, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        static String write(Object o) {
            if (o instanceof Map<?, ?> m) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : m.entrySet()) b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List<?> l) {
                StringBuilder b = new StringBuilder("[");
                for (Object e : l) b.append(b.length() > 1 ? "," : "").append(write(e));
                return b.append(']').toString();
            }
            if (o instanceof String str) return "\"" + str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
            return String.valueOf(o);
        }
    }
}
