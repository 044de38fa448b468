import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's data server, which can't be had here: an HTTPS static-file server on port
 * 443 that serves a folder by path, whatever the host name, and appends the query of each
 * registration GET to a log file, answering 200.
 * Run: java DataServer.java <keystore.p12> <folder> <registrations.log> (keystore password changeit)
 */
public class DataServer {
    static final String REGISTRATION = "/android/numbers3/admin/regAndroid.php";

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        Path root = Path.of(args[1]).toAbsolutePath().normalize();
        Path log = Path.of(args[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            byte[] body = null;
            if (path.equals(REGISTRATION)) {
                Files.writeString(log, exchange.getRequestURI().getRawQuery() + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                body = "OK".getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }
}
