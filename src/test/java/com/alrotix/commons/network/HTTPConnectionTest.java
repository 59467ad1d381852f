/*
 * Runs HTTPConnection against a JDK HttpServer on a free loopback port and checks what reaches the
 * server and what the connection reports back. One handler records each request's headers and a
 * summary line in the shared lists, and the tests read these lists by request index. The path
 * decides the reply: /fail gives 500 with a body, /gone gives 404 with none, and any other path
 * gives 200 with ok.
 */
package com.alrotix.commons.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class HTTPConnectionTest {

    private HttpServer server;
    private String url;
    private final List<Headers> headers = new ArrayList<Headers>();
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; url is built only after start, from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            // Each summary is method, raw query and body, joined by single spaces; the query part
            // is null when the URI has none, as the POST checks show.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] body = (fail ? "broken" : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            exchange.getResponseHeaders().add("Set-Cookie", "s=1; Path=/");
            if (exchange.getRequestURI().getPath().equals("/gone")) {
                // A length of -1 tells the JDK server there is no body, so the client sees a 404
                // with an empty response.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream the connection handed out once it has been read in
        // full.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void getSendsBasicCredentials() throws Exception {
        HTTPConnection conn = new HTTPConnection();
        conn.setBasicAuthCredentials("user", "pässword");
        assertEquals("ok", read(conn.get(url + "/x", null)));
        assertEquals(200, conn.getStatusCode());
        // The header must carry user:password encoded as UTF-8 and then as Base64; the non-ASCII
        // character in the password makes the charset matter.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:pässword".getBytes(StandardCharsets.UTF_8)),
                headers.get(0).getFirst("Authorization"));
    }

    @Test
    public void getWithHeadersCookieAndEncodedQuery() throws Exception {
        HTTPConnection conn = new HTTPConnection();
        conn.setRequestHeader("X-Test", "1");
        conn.setCookieHeader("a=1; b=2");
        // The space in q must arrive escaped as + in the raw query, while the repeated r
        // parameters and their order are kept.
        assertEquals("ok", read(conn.get(url + "/x?q=a b&r=ok&r=2", "text/plain")));
        assertEquals("1", headers.get(0).getFirst("X-Test"));
        assertEquals("a=1; b=2", headers.get(0).getFirst("Cookie"));
        assertEquals("text/plain", headers.get(0).getFirst("Content-Type"));
        // Index 1 of the summary is the raw query; the query holds no spaces, so the split is
        // exact.
        String query = requests.get(0).split(" ")[1];
        assertEquals("q=a+b&r=ok&r=2", query);
        assertEquals("OK", conn.getStatusMessage());
        // Asking for x-reply in lower case still finds X-Reply, so header names are matched
        // regardless of case.
        assertEquals(Arrays.asList("yes"), conn.getResponseHeader("x-reply", true));
        assertArrayEquals(new String[] {"s=1; Path=/"}, conn.getResponseCookieHeaders());
    }

    @Test
    public void postsStringAndBytes() throws Exception {
        HTTPConnection conn = new HTTPConnection();
        assertEquals("ok", read(conn.post(url + "/p", "héllo", "text/plain; charset=utf-8")));
        assertEquals("POST null héllo", requests.get(0));
        assertEquals("text/plain; charset=utf-8", headers.get(0).getFirst("Content-Type"));
        // Content-Length counts UTF-8 bytes: héllo is five characters but six bytes, because é
        // takes two.
        assertEquals("6", headers.get(0).getFirst("Content-Length"));
        // Bytes 65 and 66 are the ASCII codes for A and B, hence the body AB in the summary.
        assertEquals("ok", read(conn.postByteArray(url + "/b", new byte[] {65, 66}, "application/octet-stream")));
        assertEquals("POST null AB", requests.get(1));
        assertEquals("application/octet-stream", headers.get(1).getFirst("Content-Type"));
        assertEquals("2", headers.get(1).getFirst("Content-Length"));
    }

    @Test
    public void errorReplyIsReadFromErrorStream() throws Exception {
        HTTPConnection conn = new HTTPConnection();
        // A 500 reply's body is still returned, read from the error stream, and the status code
        // reflects the latest call.
        assertEquals("broken", conn.getResponseAsString(conn.createConnection(url + "/fail")));
        assertEquals(500, conn.getStatusCode());
        // A 404 with no body yields an empty string, not null and not an exception.
        assertEquals("", conn.getResponseAsString(conn.createConnection(url + "/gone")));
        assertEquals(404, conn.getStatusCode());
    }
}
