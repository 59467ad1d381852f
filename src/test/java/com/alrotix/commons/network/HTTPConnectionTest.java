package com.alrotix.commons.network;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPConnectionTest {

    private HttpServer server;
    private final List<String> authorizations = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getSendsBasicCredentials() throws Exception {
        HTTPConnection conn = new HTTPConnection();
        conn.setBasicAuthCredentials("user", "pässword");
        try (InputStream in = conn.get("http://127.0.0.1:" + server.getAddress().getPort() + "/x", null)) {
            assertEquals("ok", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getStatusCode());
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:pässword".getBytes(StandardCharsets.UTF_8)),
                authorizations.get(0));
    }
}
