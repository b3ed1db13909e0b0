/*
 * Stand-in for the tenant's people directory and its sign-in service (the real servers cannot be
 * had). A loopback HTTPS server (key in target/stubs-tls.p12) that serves the paths the app calls
 * from a data file of people (people.json beside this file): tenant info, the people-search flag,
 * UsersSummary filtered by (searchTokens sw "q"), Users/{id}, UserHierarchy/{id} (managers up the
 * chain, direct reports) and avatars. The OAuth part (device register, activate, token) is a plain
 * stand-in: it signs anyone in, registers any client and issues random tokens that expire.
 * Start: java -cp target/test-classes:<gson jar> stubs.directory.DirectoryStub [port]
 */
package stubs.directory;

import stubs.LoopbackTls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DirectoryStub implements AutoCloseable {

    public static final Path DEFAULT_DATA = Paths.get("stubs/servers/stubs/directory/people.json");
    public static final Path DEFAULT_KEY = Paths.get("target/stubs-tls.p12");

    private static final String API = "/SAAS/jersey/manager/api";
    private static final String HIERARCHY = "urn:scim:schemas:extension:workspace:usersummaryhierarchy:1.0";
    private static final String ENTERPRISE = "urn:scim:schemas:extension:enterprise:1.0";
    private static final Pattern FILTER = Pattern.compile("^\\(searchTokens sw \"((?:[^\"\\\\]|\\\\.)+)\"\\)$");

    private final HttpsServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final long tokenSeconds;
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> clients = new ConcurrentHashMap<>();

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one). Access tokens live tokenSeconds.
     */
    public DirectoryStub(Path dataFile, Path keyStore, int port, long tokenSeconds) throws Exception {
        this.tokenSeconds = tokenSeconds;
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement person : data.getAsJsonArray("people")) {
            people.put(person.getAsJsonObject().get("id").getAsString(), person.getAsJsonObject());
        }
        server = LoopbackTls.start(LoopbackTls.load(keyStore), port, "/", this::handle);
    }

    /** The tenant host as the managed configuration gives it: address and port. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lets every access token issued so far run out, as time would. */
    public void expireTokens() {
        accessTokens.replaceAll((token, expiry) -> 0L);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/SAAS/auth/device/register")) {
                signIn(ex, query);
            } else if (path.equals("/SAAS/API/1.0/REST/oauth2/activate")) {
                String client = UUID.randomUUID().toString();
                clients.put(client, UUID.randomUUID().toString());
                JsonObject out = new JsonObject();
                out.addProperty("client_id", client);
                out.addProperty("client_secret", clients.get(client));
                out.addProperty("client_secret_expires_at", 0);
                send(ex, 201, out);
            } else if (path.equals("/SAAS/auth/oauthtoken")) {
                token(ex, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals(API + "/tenants/tenant/info")) {
                JsonObject out = new JsonObject();
                out.add("tenantId", data.get("tenantId"));
                send(ex, 200, out);
            } else if (path.startsWith(API + "/avatars/") && people.containsKey(path.substring(API.length() + 9))) {
                avatar(ex, path.substring(API.length() + 9));
            } else if (!authorized(ex)) {
                send(ex, 403, error("Forbidden"));
            } else if (path.equals(API + "/tenants/tenant/peoplesearch")
                    && data.get("tenantId").getAsString().equals(query.get("tenantId"))) {
                JsonObject out = new JsonObject();
                out.add("enabled", data.get("peopleSearchEnabled"));
                send(ex, 200, out);
            } else if (path.equals(API + "/scim/UsersSummary")) {
                search(ex, query);
            } else if (path.startsWith(API + "/scim/Users/") && people.containsKey(path.substring(API.length() + 12))) {
                JsonObject user = people.get(path.substring(API.length() + 12)).deepCopy();
                user.add(HIERARCHY, image(user));
                send(ex, 200, user);
            } else if (path.startsWith(API + "/scim/UserHierarchy/") && people.containsKey(path.substring(API.length() + 20))) {
                hierarchy(ex, path.substring(API.length() + 20));
            } else {
                send(ex, 404, error("Not found"));
            }
        } finally {
            ex.close();
        }
    }

    /** A plain sign-in: whoever opens the page is signed in and sent back with a one-time code. */
    private void signIn(HttpExchange ex, Map<String, String> query) throws IOException {
        String code = UUID.randomUUID().toString();
        codes.add(code);
        ex.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + code
                + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), "UTF-8"));
        ex.sendResponseHeaders(302, -1);
    }

    private void token(HttpExchange ex, Map<String, String> body) throws IOException {
        String basic = ex.getRequestHeaders().getFirst("Authorization");
        String[] client = basic == null ? new String[0]
                : new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        boolean known = client.length == 2 && client[1].equals(clients.get(URLDecoder.decode(client[0], "UTF-8")));
        String grant = body.get("grant_type");
        String refresh;
        if (known && "authorization_code".equals(grant) && codes.remove(body.get("code"))) {
            refresh = UUID.randomUUID().toString();
            refreshTokens.add(refresh);
        } else if (known && "refresh_token".equals(grant) && refreshTokens.contains(body.get("refresh_token"))) {
            refresh = body.get("refresh_token");
        } else {
            JsonObject out = new JsonObject();
            out.addProperty("error", "invalid_grant");
            send(ex, 400, out);
            return;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + tokenSeconds * 1000);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", tokenSeconds);
        out.addProperty("refresh_token", refresh);
        send(ex, 200, out);
    }

    private boolean authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** (searchTokens sw "q"): people with a name, user name or e-mail token starting with q. */
    private void search(HttpExchange ex, Map<String, String> query) throws IOException {
        Matcher filter = FILTER.matcher(query.getOrDefault("filter", ""));
        if (!filter.matches() || filter.group(1).trim().isEmpty()) {
            send(ex, 400, error("invalidFilter"));
            return;
        }
        // the quoted value escapes " and \ with a backslash
        String prefix = filter.group(1).replaceAll("\\\\(.)", "$1").trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject person : people.values()) {
            for (String token : tokens(person)) {
                if (token.startsWith(prefix)) {
                    found.add(summary(person));
                    break;
                }
            }
        }
        int start = Math.max(1, Integer.parseInt(query.getOrDefault("startIndex", "1")));
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(found.size())));
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < found.size() && page.size() < count; i++) {
            page.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("schemas", new Gson().toJsonTree(new String[]{"urn:scim:schemas:core:1.0"}));
        out.addProperty("totalResults", found.size());
        out.addProperty("itemsPerPage", page.size());
        out.addProperty("startIndex", start);
        out.add("Resources", page);
        send(ex, 200, out);
    }

    private static String[] tokens(JsonObject person) {
        JsonObject name = person.getAsJsonObject("name");
        String given = name.get("givenName").getAsString();
        String family = name.get("familyName").getAsString();
        StringBuilder all = new StringBuilder(given + " " + family + "\n" + given + "\n" + family
                + "\n" + person.get("userName").getAsString());
        for (JsonElement email : person.getAsJsonArray("emails")) {
            all.append('\n').append(email.getAsJsonObject().get("value").getAsString());
        }
        return all.toString().toLowerCase().split("\n");
    }

    /** Managers from the nearest up to the top, and the people who report to the user. */
    private void hierarchy(HttpExchange ex, String id) throws IOException {
        JsonArray managers = new JsonArray();
        Set<String> seen = ConcurrentHashMap.newKeySet();
        for (String m = managerOf(people.get(id)); m != null && seen.add(m) && people.containsKey(m);
             m = managerOf(people.get(m))) {
            managers.add(summary(people.get(m)));
        }
        JsonArray reports = new JsonArray();
        for (JsonObject person : people.values()) {
            if (id.equals(managerOf(person))) {
                reports.add(summary(person));
            }
        }
        JsonObject tree = image(people.get(id));
        tree.add("managementHierarchy", managers);
        tree.add("directReports", reports);
        JsonObject out = new JsonObject();
        out.add("schemas", new Gson().toJsonTree(new String[]{"urn:scim:schemas:core:1.0", HIERARCHY}));
        out.add(HIERARCHY, tree);
        send(ex, 200, out);
    }

    private static String managerOf(JsonObject person) {
        JsonObject enterprise = person.getAsJsonObject(ENTERPRISE);
        return enterprise != null && enterprise.has("manager")
                ? enterprise.getAsJsonObject("manager").get("value").getAsString() : null;
    }

    /** The summary form of a person: the record with its names also at the top level, and its avatar. */
    private static JsonObject summary(JsonObject person) {
        JsonObject out = person.deepCopy();
        out.add("givenName", person.getAsJsonObject("name").get("givenName"));
        out.add("familyName", person.getAsJsonObject("name").get("familyName"));
        out.add(HIERARCHY, image(person));
        return out;
    }

    private static JsonObject image(JsonObject person) {
        JsonObject out = new JsonObject();
        out.addProperty("imageURL", API + "/avatars/" + person.get("id").getAsString());
        return out;
    }

    /** A one-colour square picked from the user's id. */
    private void avatar(HttpExchange ex, String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
    }

    private static JsonObject error(String detail) {
        JsonObject out = new JsonObject();
        out.addProperty("detail", detail);
        return out;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        DirectoryStub stub = new DirectoryStub(DEFAULT_DATA, DEFAULT_KEY,
                args.length > 0 ? Integer.parseInt(args[0]) : 0, 3600);
        System.out.println("directory stand-in: tenantHost=" + stub.host());
    }
}
