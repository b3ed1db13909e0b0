/*
 * Stand-in for the device-management console (a server that commands other machines, not
 * rebuilt). A loopback HTTPS server (key in target/stubs-tls.p12) that answers the device-services
 * paths the SDK's messages call with fixed, well-formed answers shaped from what those messages
 * parse: group-id validation, authentication type and AuthenticationEndpoint.aws, application HMAC
 * registration, EULA check/fetch/accept, MDM and app status, settings (also compliance policies,
 * by config type), beacon check-in, command processor (one pending message command per device), logs (kept, see logs()) and events, analytics credentials tokens (a new random one per request), pinning settings, support
 * info, unenrol, console version. It keeps the devices that registered or signed in (others get
 * "device not found" answers, and 500 from the settings endpoint) and the accepted EULAs. Paths
 * the SDK signs answer 401 without the HMAC headers; signatures are not checked. Unknown paths
 * answer 404.
 * Start: java -cp target/test-classes:<gson jar> stubs.console.ConsoleStub [port]
 */
package stubs.console;

import stubs.LoopbackTls;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ConsoleStub implements AutoCloseable {

    public static final String VERSION = "22.1.0.0";
    public static final long EULA_ID = 1;
    private static final Pattern DEVICE = Pattern.compile("/deviceservices/awmdmsdk/v(\\d)/platform/5/uid/([^/]+)/(.+)", Pattern.CASE_INSENSITIVE);

    private final HttpsServer server;
    private final String pin;
    /** Registered devices and the HMAC key each was given. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Set<String> acceptedEulas = ConcurrentHashMap.newKeySet();
    private static final String COMMAND_ID = "1";
    private final Set<String> doneCommands = ConcurrentHashMap.newKeySet();
    private final List<String> logs = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public ConsoleStub(int port) throws Exception {
        KeyStore keys = LoopbackTls.load(Paths.get(System.getProperty("stubs.tls", "target/stubs-tls.p12")));
        pin = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(keys.getCertificate("stubs").getPublicKey().getEncoded()));
        server = LoopbackTls.start(keys, port, "/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        ConsoleStub stub = new ConsoleStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Console stand-in at " + stub.url());
    }

    /** The server URL as a user enters it at enrolment. */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** The log data uploaded to the logging endpoint, in order. */
    public List<String> logs() {
        return logs;
    }

    /** Registers a device; returns its HMAC key. */
    private String addDevice(String uid) {
        return devices.computeIfAbsent(uid, u -> {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            return Base64.getEncoder().encodeToString(key);
        });
    }

    /** A fresh random token for each request (analytics credentials). */
    private static String newToken() {
        byte[] token = new byte[24];
        new SecureRandom().nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getPath();
        String path = rawPath.toLowerCase();
        byte[] body = ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().add("x-aw-version", VERSION);
        boolean signed = ex.getRequestHeaders().getFirst("Authorization") != null
                && ex.getRequestHeaders().getFirst("aw-auth-group-id") != null;
        Matcher device = DEVICE.matcher(rawPath);
        String uid = device.matches() ? device.group(2) : "";
        String app = rawPath.replaceAll(".*/appid/", "");
        String op = device.matches() ? device.group(1) + "/" + device.group(3).toLowerCase() : "";
        try {
            if (op.startsWith("1/eula/") || op.equals("2/status") || op.equals("1/command/unenroll")
                    || op.equals("2/logging") || op.equals("1/analytics/credentialstoken")
                    || path.equals("/deviceservices/firedeviceevent")
                    || path.equals("/deviceservices/certificatepinningendpoint")) {
                if (!signed) {
                    send(ex, 401, "text/plain", "");
                } else {
                    signedPath(ex, path, op, uid, app, body);
                }
            } else if (path.equals("/deviceservices/enrollment/airwatchenroll.aws/validategroupidentifier")) {
                String group = json(body).get("GroupId").getAsString();
                send(ex, 200, "{\"Status\":{\"Code\":" + (group.isEmpty() ? 2 : 1) + "}}");
            } else if (path.equals("/deviceservices/authenticationtype")) {
                send(ex, 200, "{\"authenticationType\":\"UnKnown\",\"redirectUrl\":null}");
            } else if (path.equals("/deviceservices/authenticationendpoint.aws") && method.equals("GET")) {
                send(ex, 200, "{\"RedirectUrl\":\"\"}");
            } else if (path.equals("/deviceservices/authenticationendpoint.aws")) {
                authenticate(ex, body);
            } else if (path.equals("/deviceservices/enrollment/lanrilorenroll.aws/registerapplication")) {
                JsonObject out = new JsonObject();
                out.add("NextStep", new JsonObject());
                out.getAsJsonObject("NextStep").addProperty("DeviceAuthenticationToken",
                        addDevice(json(body).getAsJsonObject("Device").get("Identifier").getAsString()));
                send(ex, 200, out.toString());
            } else if (op.equals("1/status")) {
                send(ex, 200, devices.containsKey(uid) ? "[" + setting("ismanaged", "True") + "," + setting("enrollmentstatus", "4")
                        + "," + setting("compliancestatus", "3") + "," + setting("devicelocationgroup", "Stub")
                        + "," + setting("groupcode", "Stub") + "," + setting("managedby", "1") + "]" : "");
            } else if (op.equals("1/appstatus")) {
                boolean known = devices.containsKey(uid);
                String accept = ex.getRequestHeaders().getFirst("Accept");
                if (accept != null && accept.contains("version=2")) {
                    send(ex, 200, "application/json;version=2", "{\"AppStatus\":\"" + (known ? "AppSupported\"" : "Unknown\"")
                            + ",\"EnrollmentStatus\":\"" + (known ? "Enrolled" : "DeviceNotFound") + "\"}");
                } else {
                    send(ex, 200, "{\"AppStatus\":" + (known ? 1 : 0) + ",\"EnrollmentStatus\":" + (known ? 4 : 1000000) + "}");
                }
            } else if (path.equals("/deviceservices/android/settingsendpoint.aspx")) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                if (!devices.containsKey(query.get("uid"))) {
                    send(ex, 500, "text/plain", "");
                } else {
                    send(ex, 200, "text/xml", "<wap-provisioningdoc><characteristic type=\"" + query.get("configtypeid")
                            + "\"><parm name=\"BundleId\" value=\"" + query.get("bundleid") + "\"/></characteristic></wap-provisioningdoc>");
                }
            } else if (path.equals("/deviceservices/airwatchbeacon.svc/checkin")) {
                send(ex, 200, "{\"d\":{\"Status\":1}}");
            } else if (path.equals("/deviceservices/android/processor.aspx")) {
                command(ex, body);
            } else if (path.equals("/deviceservices/trustservicesettings")) {
                send(ex, 200, "{\"Uri\":\"" + url() + "\"}");
            } else if (path.equals("/sslpinning/settings")) {
                send(ex, 200, "{\"" + query(ex.getRequestURI().getRawQuery()).get("url") + "\":[\"" + pin + "\"]}");
            } else if (path.equals("/deviceservices/deviceinfo.svc/getsupportinfo")) {
                send(ex, 200, "{\"d\":{\"Email\":\"support@console.test\",\"Telephone\":\"+1 555 0100\"}}");
            } else if (path.equals("/awdiscover/")) {
                send(ex, 200, "{\"LanriLor\":\"" + VERSION + "\"}");
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void signedPath(HttpExchange ex, String path, String op, String uid, String app, byte[] body) throws Exception {
        if (op.startsWith("1/eula/checkeula/")) {
            send(ex, 200, "{\"IsEulaAcceptanceRequired\":" + !acceptedEulas.contains(uid + "/" + app) + "}");
        } else if (op.startsWith("1/eula/fetcheula/")) {
            send(ex, 200, "{\"EulaContentId\":" + EULA_ID + ",\"EulaContent\":\"Terms of use for " + app + ".\"}");
        } else if (op.startsWith("1/eula/accepteula/") && json(body).get("EulaContentId").getAsLong() == EULA_ID) {
            acceptedEulas.add(uid + "/" + app);
            send(ex, 200, "{}");
        } else if (op.equals("2/status")) {
            boolean known = devices.containsKey(uid);
            send(ex, 200, "{\"EnrollmentStatus\":" + (known ? 4 : 1000000) + ",\"IsManaged\":" + known + "}");
        } else if (op.equals("1/command/unenroll")) {
            devices.remove(uid);
            send(ex, 200, "");
        } else if (op.equals("2/logging")) {
            logs.add(json(body).get("LogData").getAsString());
            send(ex, 200, "");
        } else if (op.equals("1/analytics/credentialstoken")) {
            boolean known = devices.containsKey(uid);
            send(ex, known ? 200 : 404, known ? "{\"Token\":\"" + newToken() + "\"}" : "{}");
        } else if (path.equals("/deviceservices/firedeviceevent")) {
            send(ex, 201, "");
        } else if (path.equals("/deviceservices/certificatepinningendpoint")) {
            send(ex, 200, "{\"localhost\":[\"" + pin + "\"],\"127.0.0.1\":[\"" + pin + "\"]}");
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    /**
     * The command processor (XML request: uid, status, cmdId). A registered device has one
     * pending command, a message to the device (type 3), until it reports success (status 1) for
     * its id; then the answer is empty (no command). Unknown devices get 401.
     */
    private void command(HttpExchange ex, byte[] body) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        String uid = text(xml, "uid");
        if (!devices.containsKey(uid)) {
            send(ex, 401, "text/plain", "");
        } else if (text(xml, "status").equals("1") && text(xml, "cmdId").equals(COMMAND_ID)) {
            doneCommands.add(uid);
            send(ex, 200, "text/xml", "");
        } else {
            send(ex, 200, "text/xml", doneCommands.contains(uid) ? ""
                    : "<cmd><id>" + COMMAND_ID + "</id><type>3</type><target>0</target><message>Hello from the console</message></cmd>");
        }
    }

    /** The sign-in request (XML): a user name and password, or an authorization code. */
    private void authenticate(HttpExchange ex, byte[] body) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        String user = text(xml, "Username");
        boolean valid = user.isEmpty() ? !text(xml, "AuthorizationCode").isEmpty() : !text(xml, "Password").isEmpty();
        if (!valid) {
            send(ex, 200, "{\"StatusCode\":\"AUTH-1001\"}");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", "AUTH-0");
        out.addProperty("UserId", 1);
        out.addProperty("AWHMACKey", addDevice(text(xml, "Udid")));
        out.addProperty("IsEulaAcceptanceRequired", true);
        send(ex, 200, out.toString());
    }

    private static String text(Document xml, String tag) {
        return xml.getElementsByTagName(tag).getLength() == 0 ? "" : xml.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static String setting(String name, String value) {
        return "{\"DeviceSetting\":\"" + name + "\",\"SettingValue\":\"" + value + "\"}";
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], "UTF-8").toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json", json);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
