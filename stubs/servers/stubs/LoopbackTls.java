/*
 * Shared by the stand-in servers in stubs/: loads the TLS key the build makes
 * (target/stubs-tls.p12, password changeit) and starts an HTTPS server with it on 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LoopbackTls {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private LoopbackTls() {
    }

    public static KeyStore load(Path keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        return keys;
    }

    /** Starts an HTTPS server on 127.0.0.1 at the port (0: any free one), serving the path with the handler. */
    public static HttpsServer start(KeyStore keys, int port, String path, HttpHandler handler) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(path, handler);
        server.start();
        return server;
    }
}
