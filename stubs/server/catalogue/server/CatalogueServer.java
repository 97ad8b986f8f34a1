/*
 * Stand-in for the catalogue service and the catalogue API, which can't be had here: a small HTTP
 * server on 127.0.0.1 that computes every answer from its own data file, catalogue.json, and
 * serves its placeholder pictures. start() runs it once per JVM and points the app's settings
 * (the system properties catalogue.service.url and catalogue.api.url) at it.
 */
package catalogue.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class CatalogueServer {
    private static final int FEW = 4;

    private final List<JsonObject> countries = new ArrayList<>();
    private final List<JsonObject> banknotes = new ArrayList<>();

    private CatalogueServer() throws IOException {
        try (InputStream in = CatalogueServer.class.getResourceAsStream("catalogue.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            data.getAsJsonArray("countries").forEach(c -> countries.add(c.getAsJsonObject()));
            data.getAsJsonArray("banknotes").forEach(b -> banknotes.add(b.getAsJsonObject()));
        }
    }

    /** Starts the server on a free port, once, and returns the API's base URL. */
    public static synchronized String start() throws IOException {
        String api = System.getProperty("catalogue.api.url");
        if (api != null) {
            return api;
        }
        CatalogueServer catalogue = new CatalogueServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", catalogue::handle);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("catalogue.service.url", base + "/service/");
        System.setProperty("catalogue.api.url", base + "/api/v1/");
        return base + "/api/v1/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/assets/")) {
            String file = picture(path.split("/"));
            InputStream in = file == null ? null : CatalogueServer.class.getResourceAsStream("pictures/" + file);
            reply(exchange, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : in.readAllBytes());
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement answer = "POST".equals(exchange.getRequestMethod())
                ? service(query, host) : api(query);
        if (answer == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The picture file that a path names, if the data holds it: /assets/coins/coins/C/F or /assets/coins/countries/F. */
    private String picture(String[] parts) {
        if (parts.length == 6 && parts[3].equals("coins")) {
            for (JsonObject b : banknotes) {
                if (text(b, "ccountry").equals(parts[4])
                        && (text(b, "cimage").equals(parts[5]) || text(b, "cimage2").equals(parts[5]))) {
                    return parts[5];
                }
            }
        } else if (parts.length == 5 && parts[3].equals("countries")) {
            for (JsonObject c : countries) {
                if (text(c, "cpic").equals(parts[4]) || (text(c, "coldid") + ".png").equals(parts[4])) {
                    return text(c, "cpic");
                }
            }
        }
        return null;
    }

    /** The catalogue service's POST actions, which fill the local catalogue. */
    private JsonElement service(Map<String, String> query, String host) {
        JsonArray answer = new JsonArray();
        switch (query.getOrDefault("action", "")) {
            case "coins_get_countries":
                for (JsonObject c : countries) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ID", c.get("cid").getAsLong());
                    row.addProperty("NAME", text(c, "cname"));
                    row.addProperty("PICTURE", host + "/assets/coins/countries/" + text(c, "cpic"));
                    row.addProperty("UF_VERSION", 1);
                    answer.add(row);
                }
                return answer;
            case "coins_get_elements":
                String pictures = host + "/assets/coins/coins/";
                for (JsonObject b : select(b -> text(b, "ccountry").equals(query.get("section")))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ID", Long.parseLong(text(b, "cid")));
                    row.addProperty("PREVIEW_PICTURE", pictures + text(b, "ccountry") + "/" + text(b, "cimage"));
                    row.addProperty("DETAIL_PICTURE", pictures + text(b, "ccountry") + "/" + text(b, "cimage2"));
                    String[][] fields = {{"NAME", "cname"}, {"PREVIEW_TEXT", "cdesc"}, {"COUNTRY", "ccountryname"},
                            {"TYPE", "ctype"}, {"YEAR", "cyear"}, {"VALUE", "cvalue"}, {"METAL", "cmetal"},
                            {"SHAPE", "cshape"}, {"ORIENT", "corient"}, {"DEMON", "cdenom"},
                            {"WEIGHT", "cweight"}, {"DIAMETER", "cdiameter"}};
                    for (String[] field : fields) {
                        row.addProperty(field[0], text(b, field[1]));
                    }
                    answer.add(row);
                }
                return answer;
            default:
                return null;
        }
    }

    /** The catalogue API's GET actions (utilities/Api.java), in the field names of Banknote and Country. */
    private JsonElement api(Map<String, String> query) {
        String name = query.getOrDefault("name", "");
        String country = query.getOrDefault("bcountry", "");
        List<JsonObject> found;
        switch (query.getOrDefault("action", "")) {
            case "GET_COUNTRIES":
                JsonArray answer = new JsonArray();
                countries.stream().filter(c -> contains(c, name)).forEach(answer::add);
                return answer;
            case "GET_BANKNOTES":
                return banknotes(select(b -> text(b, "ccountry").equals(country) && contains(b, name)));
            case "GET_RANDOM_COUNTRY_BANKNOTES":
                found = select(b -> text(b, "ccountry").equals(country));
                Collections.shuffle(found);
                return banknotes(found.subList(0, Math.min(FEW - 1, found.size())));
            case "GET_BANKNOTE":
                found = select(b -> text(b, "cid").equals(query.get("bid")));
                return found.isEmpty() ? JsonNull.INSTANCE : banknotes(found).get(0);
            case "GET_BANKNOTES_IDS":
                List<String> ids = Arrays.asList(query.getOrDefault("ids", "").split("T"));
                return banknotes(select(b -> ids.contains(text(b, "cid"))));
            case "GET_LATEST":
                found = select(b -> true);
                found.sort(Comparator.comparingLong((JsonObject b) -> Long.parseLong(text(b, "cid"))).reversed());
                return banknotes(found.subList(0, Math.min(FEW, found.size())));
            case "GET_RARE":
                return banknotes(select(b -> text(b, "brare").equals("1")));
            case "SEARCH_BANKNOTES":
                return banknotes(select(b -> contains(b, name)));
            default:
                return null;
        }
    }

    private List<JsonObject> select(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        banknotes.stream().filter(filter).forEach(found::add);
        return found;
    }

    /** Banknotes as the API gives them: without the service's own orientation field. */
    private static JsonArray banknotes(List<JsonObject> found) {
        JsonArray answer = new JsonArray();
        for (JsonObject b : found) {
            JsonObject copy = b.deepCopy();
            copy.remove("corient");
            answer.add(copy);
        }
        return answer;
    }

    private static boolean contains(JsonObject item, String name) {
        return text(item, "cname").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
    }

    private static String text(JsonObject item, String field) {
        return item.get(field).getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
