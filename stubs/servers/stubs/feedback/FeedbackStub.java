/*
 * Stand-in for the feedback service the feedback kit posts to (an outside service that cannot be
 * had). A loopback HTTPS server (key in target/stubs-tls.p12) taking POST /prod with a JSON
 * feedback: with an x-api-key header it keeps the feedback and answers {"status":"success"},
 * without one {"status":"error","reason":"missing api key"}. The run points the kit at it with
 * -Dfeedback.endpoint=https://127.0.0.1:<port>/prod and -Dfeedback.apiKey=<any>.
 * Start: java -cp target/test-classes:<gson jar> stubs.feedback.FeedbackStub [port]
 */
package stubs.feedback;

import stubs.LoopbackTls;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class FeedbackStub implements AutoCloseable {

    public static final Path DEFAULT_KEY = Paths.get("target/stubs-tls.p12");

    private final HttpsServer server;
    /** The feedbacks received, as posted. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    public FeedbackStub(Path keyStore, int port) throws Exception {
        server = LoopbackTls.start(LoopbackTls.load(keyStore), port, "/prod", this::handle);
    }

    public String endpoint() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/prod";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        int code = 200;
        if (!"POST".equals(ex.getRequestMethod())) {
            code = 405;
            answer = "{\"status\":\"error\",\"reason\":\"POST only\"}";
        } else if (ex.getRequestHeaders().getFirst("x-api-key") == null) {
            answer = "{\"status\":\"error\",\"reason\":\"missing api key\"}";
        } else {
            byte[] body = ex.getRequestBody().readAllBytes();
            received.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            answer = "{\"status\":\"success\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws Exception {
        FeedbackStub stub = new FeedbackStub(DEFAULT_KEY, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("feedback stand-in at " + stub.endpoint());
    }
}
