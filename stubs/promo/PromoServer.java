// Stand-in for the promo backend (a server that can't be had here). It listens on 127.0.0.1,
// answers a GET on /ads/show.php with the JSON held in the given file, read at each request,
// and prints each request's query.
// Start: java stubs/promo/PromoServer.java PORT FILE
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), System.out);
    }

    public static HttpServer start(int port, Path file, PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ads/show.php", exchange -> {
            log.println(exchange.getRequestURI().getRawQuery());
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
