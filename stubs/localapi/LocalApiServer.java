// Stand-in for the servers the app calls that cannot be reached here (the maker's config API, ipinfo.io and
// the Zendesk help desk): a small HTTP server on 127.0.0.1 that serves the data files beside this file.
//   GET  /v1/init                 the server list (init.json)
//   GET  /json                    IP info of the caller's own address, as ipinfo.io answers it
//   GET  /p2p                     the P2P app list (p2p.json)
//   POST /api/v2/uploads.json     keeps an attachment, answers its token
//   POST /api/v2/requests.json    keeps a support request, answers its id
// Start it with: mvn -q compile exec:java -Dexec.mainClass=localapi.LocalApiServer [-Dexec.args=PORT]
package localapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalApiServer {
    private final HttpServer server;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public LocalApiServer(int port, final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/init", exchange -> reply(exchange, 200,
                Files.readAllBytes(new File(dataDir, "init.json").toPath())));
        server.createContext("/json", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            // Answers only ip, plus bogon for loopback or site-local callers; ipinfo.io also gives
            // location fields such as country for public addresses.
            String json = "{\"ip\":\"" + caller.getHostAddress() + "\""
                    + (caller.isLoopbackAddress() || caller.isSiteLocalAddress() ? ",\"bogon\":true" : "") + "}";
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/p2p", exchange -> reply(exchange, 200,
                Files.readAllBytes(new File(dataDir, "p2p.json").toPath())));
        server.createContext("/api/v2/uploads.json", exchange -> {
            // Tokens run upload-0, upload-1 and so on, and the filename query is ignored; Zendesk
            // hands out its own generated tokens.
            String token = "upload-" + uploads.size();
            uploads.put(token, readAll(exchange.getRequestBody()));
            reply(exchange, 201, ("{\"upload\":{\"token\":\"" + token + "\"}}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/v2/requests.json", exchange -> {
            JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    .getJSONObject("request");
            requests.add(request);
            JSONObject created = new JSONObject();
            created.put("id", (long) requests.size());
            created.put("subject", request.getString("subject"));
            created.put("description", request.getJSONObject("comment").getString("body"));
            reply(exchange, 201, ("{\"request\":" + created.toJSONString() + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /** The support requests received, in order. */
    public List<JSONObject> requests() {
        return requests;
    }

    /** The attachment kept under this token. */
    public byte[] upload(String token) {
        return uploads.get(token);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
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
                + "/v1/init -Dsecurevpn.ipinfo.url=" + server.url() + "/json -Dsecurevpn.p2p.url=" + server.url()
                + "/p2p -Dzendesk.url=" + server.url());
    }
}
