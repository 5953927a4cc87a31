/*
 * Stand-in for the trading back-office server, which can't be had here. It is not the real server: a small
 * HTTP server on 127.0.0.1 that keeps its state in memory (State, seeded small and plain at start) and answers
 * every call the app makes, computed from that state and the request, in the shapes the app's parsers read.
 * Built as test code; tests and the start run it in-process.
 *
 * Every call is a GET to ".../<Method>?query" (or a POST whose JSON body holds the parameters, as the app sends
 * passwords) and answers {"d": ...}; the endpoint is the last path segment. Like a server, it logs each request line.
 * The session is the cookie ASP.NET_SessionId that BackofficeLogin handed out.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackOfficeStandIn {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Endpoint {
        /** Returns the whole response body (use d(...) or dText(...)). */
        String answer(Request request) throws Exception;
    }

    /** One call: its query parameters (names looked up ignoring case) and the caller's session, if any. */
    public static class Request {
        public final String method;
        public final State.Session session;
        private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final Map<String, String> raw = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(String method, String query, String body, State.Session session) {
            this.method = method;
            this.session = session;
            if (!body.isEmpty()) {
                Map<String, Object> fields = GSON.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    raw.put(field.getKey(), String.valueOf(field.getValue()));
                    params.put(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                raw.put(name, value);
                params.put(name, decode(value));
            }
        }

        /** The first of the given names that the call carries, URL-decoded; "" when none. */
        public String param(String... names) {
            for (String name : names) {
                if (params.containsKey(name)) return params.get(name);
            }
            return "";
        }

        /** The value as it came on the wire, before URL-decoding; "" when absent. */
        public String raw(String name) {
            return raw.containsKey(name) ? raw.get(name) : "";
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public double doubleParam(String name, double fallback) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    public final State state = new State();
    /** Each request line, as a server's access log has it. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private BackOfficeStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        SignInApi.register(this);
        AccountsApi.register(this);
        MarketApi.register(this);
        ReportsApi.register(this);
        HistoryReportsApi.register(this);
    }

    /** Starts a fresh stand-in, with its seeded state, on a free port of 127.0.0.1. */
    public static BackOfficeStandIn start() throws IOException {
        BackOfficeStandIn standIn = new BackOfficeStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where the app's server list is: the address the app's server-list setting is pointed at. */
    public String serverListUrl() {
        return url() + "/webtrader/ServerDetails.xml";
    }

    public void add(String method, Endpoint endpoint) {
        endpoints.put(method.toLowerCase(), endpoint);
    }

    /** {"d": "<value as JSON text>"}: d holds JSON text, which the app parses a second time. */
    public static String d(Object value) {
        return GSON.toJson(Collections.singletonMap("d", GSON.toJson(value)));
    }

    /** {"d": value}: d holds the value itself. */
    public static String dValue(Object value) {
        return GSON.toJson(Collections.singletonMap("d", value));
    }

    /** A JSON object row with its keys in the given order: row("ClientID", 5, "FirstName", "A"). */
    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private void handle(HttpExchange exchange) throws IOException {
        accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getRawPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (method.equalsIgnoreCase("ServerDetails.xml")) {
                type = "text/xml; charset=utf-8";
                body = serverDetailsXml().getBytes(StandardCharsets.UTF_8);
            } else if (method.equalsIgnoreCase(State.LOGO_FILE)) {
                type = "image/png";
                body = State.logoPng();
            } else {
                Endpoint endpoint = endpoints.get(method.toLowerCase());
                if (endpoint == null) {
                    status = 404;
                    body = ("no such method: " + method).getBytes(StandardCharsets.UTF_8);
                } else {
                    Request request = new Request(method, exchange.getRequestURI().getRawQuery(),
                            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                            sessionOf(exchange.getRequestHeaders().getFirst("Cookie")));
                    String answer;
                    synchronized (state) {
                        answer = endpoint.answer(request);
                    }
                    body = answer.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private State.Session sessionOf(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String cookie : cookieHeader.split(";")) {
            String[] nameValue = cookie.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals("ASP.NET_SessionId")) {
                synchronized (state) {
                    return state.sessions.get(nameValue[1]);
                }
            }
        }
        return null;
    }

    private String serverDetailsXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<servers>\n");
        for (String[] server : State.SERVERS) {
            xml.append("  <server>\n");
            xml.append("    <site>").append(server[1]).append("</site>\n");
            xml.append("    <domainName>").append(server[0]).append("</domainName>\n");
            xml.append("    <logoUrl>").append(State.LOGO_FILE).append("</logoUrl>\n");
            // each server's hosted address points back at this stand-in, under a path of its own
            xml.append("    <domainHostedUrl>").append(url()).append("/").append(server[0]).append("/</domainHostedUrl>\n");
            xml.append("    <phoneNumber>").append(server[2]).append("</phoneNumber>\n");
            xml.append("    <email>").append(server[3]).append("</email>\n");
            xml.append("    <companyName>").append(server[4]).append("</companyName>\n");
            xml.append("    <copyRightText>").append(server[5]).append("</copyRightText>\n");
            xml.append("    <address1>").append(server[6]).append("</address1>\n");
            xml.append("    <address2>").append(server[7]).append("</address2>\n");
            xml.append("    <address3>").append(server[8]).append("</address3>\n");
            xml.append("  </server>\n");
        }
        return xml.append("</servers>\n").toString();
    }
}
