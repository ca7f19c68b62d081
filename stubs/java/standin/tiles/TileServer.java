// Stands in for the home server's map tile endpoint ($home/map/tiles.pmtiles), which
// MapNetwork.haveTiles asks for over HTTPS. It is a small HTTPS server on localhost whose
// certificate is signed by its own CA; a run chooses that CA's file as the server's certificate.
package standin.tiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The tile endpoint on a free port of localhost, serving until stopped. */
public final class TileServer {
    private static final String PASSWORD = "standin";
    // A placeholder for the archive: PMTiles' magic and version 3, zero-filled to the length of
    // its header. Nothing reads it here.
    private static final byte[] TILES = Arrays.copyOf(
        "PMTiles\u0003".getBytes(StandardCharsets.ISO_8859_1), 127);
    private static File keys;

    private final HttpsServer server;

    private TileServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts a server; the CA and the server's key are made by the first start of the process. */
    public static TileServer start() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(new File(keys(), "server.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", TileServer::answer);
        server.start();
        return new TileServer(server);
    }

    /** The home address, https://localhost:port. */
    public String getHome() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** The CA certificate, PEM, as the file a run chooses. */
    public File getCaFile() throws IOException {
        return new File(keys(), "ca.pem");
    }

    /** The CA certificate file's bytes. */
    public byte[] getCaPem() throws IOException {
        return Files.readAllBytes(getCaFile().toPath());
    }

    public void stop() {
        server.stop(0);
    }

    // GET and HEAD of the tile file succeed; anything else is not found.
    private static void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        boolean head = method.equals("HEAD");
        if (!exchange.getRequestURI().getPath().equals("/map/tiles.pmtiles")
            || !(head || method.equals("GET"))) {
            exchange.sendResponseHeaders(404, -1);
        } else if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(TILES.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, TILES.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(TILES);
            }
        }
        exchange.close();
    }

    // Makes, with the JDK's keytool, a CA and a key for localhost that it signs, in a new
    // directory; the private keys never leave it.
    private static synchronized File keys() throws IOException {
        if (keys != null) {
            return keys;
        }
        File dir = Files.createTempDirectory("tile-standin").toFile();
        keytool(dir, "-genkeypair", "-keystore", "ca.p12", "-alias", "ca", "-keyalg", "EC",
            "-dname", "CN=Tile stand-in CA", "-ext", "bc:c", "-validity", "3650");
        keytool(dir, "-exportcert", "-keystore", "ca.p12", "-alias", "ca", "-rfc",
            "-file", "ca.pem");
        keytool(dir, "-genkeypair", "-keystore", "server.p12", "-alias", "server", "-keyalg", "EC",
            "-dname", "CN=localhost", "-validity", "3650");
        keytool(dir, "-certreq", "-keystore", "server.p12", "-alias", "server",
            "-file", "server.csr");
        keytool(dir, "-gencert", "-keystore", "ca.p12", "-alias", "ca", "-infile", "server.csr",
            "-outfile", "server.pem", "-rfc", "-validity", "3650",
            "-ext", "san=dns:localhost,ip:127.0.0.1", "-ext", "eku=serverAuth");
        keytool(dir, "-importcert", "-keystore", "server.p12", "-alias", "ca", "-file", "ca.pem",
            "-noprompt");
        keytool(dir, "-importcert", "-keystore", "server.p12", "-alias", "server",
            "-file", "server.pem");
        keys = dir;
        return dir;
    }

    private static void keytool(File dir, String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        command.addAll(Arrays.asList("-storetype", "PKCS12", "-storepass", PASSWORD));
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
            .start();
        try {
            String output = new String(process.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
