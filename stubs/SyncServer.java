/*
 * Stand-in for the shop's menu sync server, which can't be had here. It takes the POST that
 * Library.DbSync sends (menuitems=<JSON>&mamay=<machine code>), keeps and prints the rows it got,
 * and answers OK. Start: java stubs/SyncServer.java [port] (default 8099, AppConfig.syncUrl).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers every request on /sync with 200 and OK, whatever the body. Each decoded menuitems value
 * is kept in received for tests to read, and main listens on the given port, or 8099 by default.
 */
public class SyncServer {

    //  cac lan gui da nhan: gia tri menuitems (JSON)
    public static final List<String> received = new ArrayList<String>();

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sync", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("menuitems") && kv.length == 2) {
                    String rows = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                    synchronized (received) {
                        received.add(rows);
                    }
                    System.out.println("menuitems: " + rows);
                }
            }
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port);
        System.out.println("SyncServer on http://localhost:" + port + "/sync");
    }
}
