/*
 * Stand-in for the public-address lookup service checkip.dyndns.org, which NetView and
 * PublicAddressLookup ask and which cannot be reached here. It answers every request with the
 * address the request came from, in the service's form. stubs/hosts points the service's name at
 * this machine through the JVM's jdk.net.hosts.file setting.
 */
package org.dyndns.checkip;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CheckIpServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("<html><head><title>Current IP Check</title></head><body>Current IP Address: "
                    + address + "</body></html>\r\n").getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
