// Replacement for the promotion server behind WorkApi.WorkConstants.CON_BASE, which can't be had
// here. POST .../promotion.php answers with the promotions data file as it stands, read on each
// request; GET /<name> serves the file of that name (the promo images) from the data file's folder.
// Start: java stubs/server/promoserver/PromoServer.java [port, 8089] [data file]
package promoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

    public static HttpServer start(int port, Path data) throws IOException {
        Path folder = data.toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            Path name = Paths.get(path).getFileName();
            Path file = null;
            if (exchange.getRequestMethod().equals("POST") && path.endsWith("/promotion.php")) {
                file = data;
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (exchange.getRequestMethod().equals("GET") && name != null) {
                file = folder.resolve(name.toString());
            }
            if (file != null && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/promotions.json");
        start(port, data);
        System.out.println("Promotion server on http://localhost:" + port + "/ serving " + data);
    }
}
