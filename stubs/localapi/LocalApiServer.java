// Stand-in for the servers the app calls that cannot be reached here (the maker's config API and ipinfo.io):
// a small HTTP server on 127.0.0.1 that serves the data files beside this file.
//   GET /v1/init  the server list (init.json)
//   GET /json     IP info of the caller's own address, as ipinfo.io answers it
// Start it with: mvn -q compile exec:java -Dexec.mainClass=localapi.LocalApiServer [-Dexec.args=PORT]
package localapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalApiServer {
    private final HttpServer server;

    public LocalApiServer(int port, final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/init", exchange -> reply(exchange, 200,
                Files.readAllBytes(new File(dataDir, "init.json").toPath())));
        server.createContext("/json", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            String json = "{\"ip\":\"" + caller.getHostAddress() + "\""
                    + (caller.isLoopbackAddress() || caller.isSiteLocalAddress() ? ",\"bogon\":true" : "") + "}";
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalApiServer server = new LocalApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File("stubs/localapi"));
        System.out.println("Local API on " + server.url() + ": -Dsecurevpn.config.url=" + server.url()
                + "/v1/init -Dsecurevpn.ipinfo.url=" + server.url() + "/json");
    }
}
