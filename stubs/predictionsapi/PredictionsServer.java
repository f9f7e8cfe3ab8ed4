// Stand-in for the predictions API (a server that can't be had here): serves a given JSON file on 127.0.0.1.
package predictionsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PredictionsServer {
    public static final String PATH = "/iddaauygulama/tahminappv2.php";
    private final HttpServer server;

    // Starts on a free port. The file is read again on each request, so its content can be swapped.
    public PredictionsServer(final Path jsonFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                byte[] body;
                try {
                    body = Files.readAllBytes(jsonFile);
                } catch (IOException e) {
                    status = 500;
                    body = e.toString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void close() {
        server.stop(0);
    }
}
