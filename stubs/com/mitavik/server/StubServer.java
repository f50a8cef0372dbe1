// Stand-in for the servers the app talks to, which can't be had here: the branch locator, booking
// and callback service (XML-RPC posts) and the app vendor's version and content API (GETs). It
// listens on 127.0.0.1 port 80, reads its branches, versions and content from plain files in
// stubs/data, really searches them and checks what it is sent.
package com.mitavik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    private static final String[] BOOKING_FIELDS = {"forename", "name", "mobilenum", "email", "date"};
    private static StubServer running;

    private final File dataDir;
    private final HttpServer server;
    private final List<Map<String, String>> bookings = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.start();
    }

    /** Starts the server on the data in stubs/data, unless it already runs. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(new File("stubs/data"));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The booking calls received, each the members it was sent. */
    public List<Map<String, String>> bookings() {
        return bookings;
    }

    /** Every XML-RPC call received, each its members with "method" and "authorization". */
    public List<Map<String, String>> calls() {
        return calls;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            rpc(exchange);
        } else if (path.endsWith("/versionchange/checkversion")) {
            Map<String, String> query = query(exchange);
            reply(exchange, 200, "application/json",
                    new JSONObject().put("UpdateAvailability", updateStatus(query.get("version"))).toString());
        } else if (path.endsWith("/versionchange/appupdates")) {
            Map<String, String> query = query(exchange);
            reply(exchange, 200, "application/json", appUpdates(query.get("country"), query.get("contentVersion")));
        } else {
            reply(exchange, 200, "text/plain", "Branch service");
        }
    }

    // ---------------------------------------------------------------
    // Version and content API
    // ---------------------------------------------------------------

    /** The app's UpdateStatus ordinal: 0 no update, 1 update offered, 2 update required. */
    private int updateStatus(String version) throws IOException {
        Properties versions = new Properties();
        try (FileReader in = new FileReader(new File(dataDir, "versions.properties"))) {
            versions.load(in);
        }
        if (compareVersions(version, versions.getProperty("minimum")) < 0) {
            return 2;
        }
        return compareVersions(version, versions.getProperty("latest")) < 0 ? 1 : 0;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /** The country's records newer than the content version asked for, and the newest version. */
    private String appUpdates(String country, String contentVersion) throws Exception {
        int asked = contentVersion == null || contentVersion.isEmpty() ? 0 : Integer.parseInt(contentVersion);
        int newest = asked;
        JSONArray records = new JSONArray();
        for (String[] row : rows("content.csv")) {
            int version = Integer.parseInt(row[0]);
            if (version > asked && row[1].equalsIgnoreCase(country)) {
                records.put(new JSONObject().put("Country", row[1])
                        .put("Language", row[2].isEmpty() ? JSONObject.NULL : row[2])
                        .put("Key", row[3]).put("Value", row[4]));
                newest = Math.max(newest, version);
            }
        }
        return new JSONObject().put("ContentVersion", Integer.toString(newest)).put("Records", records).toString();
    }

    // ---------------------------------------------------------------
    // Branch service (XML-RPC)
    // ---------------------------------------------------------------

    private void rpc(HttpExchange exchange) throws Exception {
        Document call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
        String method = call.getElementsByTagName("methodName").item(0).getTextContent();
        Map<String, String> args = new LinkedHashMap<String, String>();
        NodeList members = call.getElementsByTagName("member");
        for (int i = 0; i < members.getLength(); i++) {
            Element member = (Element) members.item(i);
            args.put(member.getElementsByTagName("name").item(0).getTextContent(),
                    member.getElementsByTagName("string").item(0).getTextContent());
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, String> received = new LinkedHashMap<String, String>(args);
        received.put("method", method);
        received.put("authorization", authorization);
        calls.add(received);

        // "<country><language>.<name>", or "eu.<name>" across every country
        String prefix = method.substring(0, method.indexOf('.'));
        String name = method.substring(method.indexOf('.') + 1);
        String country = "eu".equals(prefix) ? null : prefix.substring(0, 2).toUpperCase(Locale.ROOT);
        Map<String, Object> result;
        if ("postcode".equals(name) || "placename".equals(name)) {
            result = searchByText(country, args.get("search"), "postcode".equals(name), limit(args));
        } else if ("coords".equals(name)) {
            if (country == null && !isBasicAuth(authorization)) {
                reply(exchange, 401, "text/plain", "Authorization required");
                return;
            }
            result = searchByCoords(country, Double.parseDouble(args.get("latitude")) / 60,
                    Double.parseDouble(args.get("longitude")) / 60, limit(args));
        } else if ("booking".equals(name)) {
            result = book(country, args);
        } else if ("ringback".equals(name)) {
            result = ringback(args);
        } else {
            reply(exchange, 400, "text/plain", "Unknown method " + method);
            return;
        }
        reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value>"
                + struct(result) + "</value></param></params></methodResponse>");
    }

    private static int limit(Map<String, String> args) {
        return Integer.parseInt(args.get("branches"));
    }

    private static boolean isBasicAuth(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String credentials = new String(Base64.getUrlDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        return credentials.indexOf(':') > 0;
    }

    /**
     * A place name matches a branch's city or name, ignoring case and accents; a postcode matches
     * the branches of its province, the first two digits.
     */
    private Map<String, Object> searchByText(String country, String search, boolean postcode, int limit) throws IOException {
        String wanted = postcode ? search.replaceAll("\\s", "") : fold(search);
        List<String[]> found = new ArrayList<String[]>();
        for (String[] branch : branches(country)) {
            if (postcode ? wanted.length() >= 2 && branch[2].startsWith(wanted.substring(0, 2))
                    : fold(branch[5]).contains(wanted) || fold(branch[1]).contains(wanted)) {
                found.add(branch);
            }
        }
        return branchList(found, limit, null);
    }

    private Map<String, Object> searchByCoords(String country, double lat, double lon, int limit) throws IOException {
        List<String[]> found = branches(country);
        Map<String[], Double> distances = new LinkedHashMap<String[], Double>();
        for (String[] branch : found) {
            distances.put(branch, distanceKm(lat, lon, Double.parseDouble(branch[8]), Double.parseDouble(branch[9])));
        }
        found.sort(Comparator.comparing(distances::get));
        return branchList(found, limit, distances);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Numbered branch members, at most limit of them. */
    private static Map<String, Object> branchList(List<String[]> found, int limit, Map<String[], Double> distances) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (int i = 0; i < Math.min(limit, found.size()); i++) {
            String[] b = found.get(i);
            Map<String, Object> branch = new LinkedHashMap<String, Object>();
            String[] names = {"uid", "name", "postalcode", "houseno", "street", "city", "county", "country"};
            for (int f = 0; f < names.length; f++) {
                branch.put(names[f], b[f]);
            }
            branch.put("lat", String.format(Locale.US, "%.4f", Double.parseDouble(b[8]) * 60));
            branch.put("lon", String.format(Locale.US, "%.4f", Double.parseDouble(b[9]) * 60));
            if (distances != null) {
                branch.put("distance", String.format(Locale.US, "%.1f km", distances.get(b)));
            }
            Map<String, Object> hours = new LinkedHashMap<String, Object>();
            // days 1 to 7 stand in columns 10 to 16
            for (int d = 1; d <= 7; d++) {
                String day = 9 + d < b.length ? b[9 + d] : "";
                if (!day.isEmpty()) {
                    // from-to, or from-break_from/break_to-to
                    String[] parts = day.split("[-/]");
                    hours.put(d + "_from", parts[0]);
                    hours.put(d + "_to", parts[parts.length - 1]);
                    if (parts.length == 4) {
                        hours.put(d + "_break_from", parts[1]);
                        hours.put(d + "_break_to", parts[2]);
                    }
                }
            }
            branch.put("opening_hours", hours);
            result.put(Integer.toString(i), branch);
        }
        return result;
    }

    /** A booking needs the customer's details, a date and a branch or an address for the work. */
    private Map<String, Object> book(String country, Map<String, String> args) {
        List<String> missing = new ArrayList<String>();
        for (String field : BOOKING_FIELDS) {
            if (isBlank(args.get(field))) {
                missing.add(field);
            }
        }
        if (isBlank(args.get("branch")) && isBlank(args.get("registration"))) {
            missing.add("branch");
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (!missing.isEmpty()) {
            result.put("error", "Missing booking details: " + String.join(", ", missing));
        } else {
            bookings.add(args);
            result.put("reference", String.format("%s-%06d", country, 100000 + bookings.size()));
        }
        return result;
    }

    /** A ringback is taken for a number of at least eight digits, which is echoed back. */
    private static Map<String, Object> ringback(Map<String, String> args) {
        String number = args.get("mobilenum");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("mobilenum", number != null && number.replaceAll("\\D", "").length() >= 8 ? number : "false");
        result.put("channel", args.get("channel"));
        result.put("partner", args.get("partner"));
        return result;
    }

    // ---------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------

    private List<String[]> branches(String country) throws IOException {
        List<String[]> branches = new ArrayList<String[]>();
        for (String[] row : rows("branches.csv")) {
            if (country == null || row[7].equals(country)) {
                branches.add(row);
            }
        }
        return branches;
    }

    /** The file's lines split at ";", comments and blank lines left out. */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(";", -1));
            }
        }
        return rows;
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static String struct(Map<String, Object> members) {
        StringBuilder xml = new StringBuilder("<struct>");
        for (Map.Entry<String, Object> member : members.entrySet()) {
            xml.append("<member><name>").append(escape(member.getKey())).append("</name><value>");
            if (member.getValue() instanceof Map) {
                xml.append(struct((Map<String, Object>) member.getValue()));
            } else {
                xml.append("<string>").append(escape(String.valueOf(member.getValue()))).append("</string>");
            }
            xml.append("</value></member>");
        }
        return xml.append("</struct>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
