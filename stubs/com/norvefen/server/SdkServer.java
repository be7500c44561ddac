package com.norvefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the ad SDK's server (an online service, not served here): a small HTTP server on
 * this machine, at the address the app's manifest (src/main/AndroidManifest.xml) names in its
 * meta-data "com.norvefen.server_url"; it can start before the application exists.
 * GET /strategy answers strategy.json, GET /config?id=X answers config_X.json (404 when there is no
 * such file), GET /stats takes a stats report. The JSON files lie beside this file and are read
 * from the working directory (the project root). Every request taken, path and query, is kept in
 * {@link #requests}.
 */
public class SdkServer {

    private static final Path DIR = Paths.get("stubs/com/norvefen/server");

    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        URI url = URI.create(serverUrl());
        try {
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        } catch (IOException e) {
            // another run on this machine holds the port: its server answers from the same files
            System.err.println("SDK server stand-in cannot listen on " + url + ": " + e);
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                answer(exchange);
            }
        });
        server.start();
    }

    private static String serverUrl() {
        try {
            NodeList metaData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("meta-data");
            for (int i = 0; i < metaData.getLength(); i++) {
                Element element = (Element) metaData.item(i);
                if (element.getAttribute("android:name").equals("com.norvefen.server_url")) {
                    return element.getAttribute("android:value");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the manifest", e);
        }
        throw new IllegalStateException("the manifest names no com.norvefen.server_url");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Path file = null;
        if (path.equals("/strategy")) {
            file = DIR.resolve("strategy.json");
        } else if (path.equals("/config") && query.matches("id=\\w+")) {
            file = DIR.resolve("config_" + query.substring(3) + ".json");
        }
        if (file != null && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } else {
            exchange.sendResponseHeaders(path.equals("/stats") ? 200 : 404, -1);
        }
        exchange.close();
    }

}
