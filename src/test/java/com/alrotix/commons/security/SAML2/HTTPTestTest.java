/*
 * Runs HTTPTest.main against a stub JDK HttpServer on localhost port 8080, the fixed address main
 * is expected to call, and checks both what it sends and what it prints. The stub records each
 * request body and answers with a gzip-compressed SOAP 1.2 envelope marked by Content-Encoding
 * gzip. For the reply element to appear in the output, main must unzip that answer.
 */
package com.alrotix.commons.security.SAML2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPTestTest {

    @Test
    public void mainSendsSignedRequestsAndReadsZippedReplies() throws Exception {
        List<String> received = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/stratasl/api/ws/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // Closing the GZIPOutputStream first writes out the gzip trailer, so zipped.size()
            // below counts the complete compressed body.
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>"
                        + "<r:reply xmlns:r=\"urn:reply\">done</r:reply></env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        server.start();
        String printed;
        try {
            // The server is stopped in finally so that port 8080 is freed even when main throws.
            printed = SAMLWriterTest.printedBy(() -> HTTPTest.main(new String[0]));
        } finally {
            server.stop(0);
        }
        // Three requests are expected, each holding, in this order, a WS-Security header, a SAML
        // protocol Response, an Assertion and an XML signature.
        assertEquals(3, received.size());
        for (String request : received) {
            assertTrue(request, request.matches("(?s).*<wsse:Security .*<saml2p:Response .*<saml2:Assertion .*<ds:Signature .*"));
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: three of each marker, one per reply.
        assertEquals(3, printed.split("MESSAGES WAS ZIPPED", -1).length - 1);
        assertEquals(3, printed.split("RESULTS", -1).length - 1);
        assertTrue(printed, printed.contains("<r:reply xmlns:r=\"urn:reply\">done</r:reply>"));
    }
}
