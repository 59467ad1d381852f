/*
 * Stand-in for the StrataSL web service used by HTTPTest (the real service can't be had here).
 * JDK only; start with: java stubs/StrataSLService.java
 *
 * Listens on localhost:8080. A POST to /stratasl/api/ws/getSchedule, /getContainerList or
 * /getSchedulesForStudy must carry a SOAP 1.2 envelope whose header holds wsse:Security with a
 * saml2p:Response and a signed saml2:Assertion; otherwise the reply is an env:Sender fault. A good
 * request is answered with its body element renamed from "-request" to "-response", holding the
 * ids it sent and the assertion's uid value, gzipped when the request accepts gzip.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StrataSLService {

    private static final String ENV_NS = "http://www.w3.org/2003/05/soap-envelope";
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String SAMLP_NS = "urn:oasis:names:tc:SAML:2.0:protocol";
    private static final String SAML_NS = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String DS_NS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String BASE = "/stratasl/api/ws/";
    private static final Set<String> OPERATIONS = Set.of("getSchedule", "getContainerList", "getSchedulesForStudy");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", StrataSLService::handle);
        server.start();
        System.out.println("StrataSL stand-in listening on http://localhost:8080" + BASE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(BASE) || !OPERATIONS.contains(path.substring(BASE.length()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            int status = 200;
            Document reply;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                reply = factory.newDocumentBuilder().newDocument();
                reply.appendChild(reply.createElementNS(ENV_NS, "env:Envelope"))
                        .appendChild(reply.createElementNS(ENV_NS, "env:Body"))
                        .appendChild(answer(request, reply));
            } catch (Exception e) {
                status = 500;
                reply = fault(e.getMessage());
            }
            System.out.println(path + " -> " + status);
            byte[] bytes = serialize(reply);
            String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (acceptEncoding != null && acceptEncoding.toLowerCase().contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(bytes);
                }
                bytes = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Element answer(Document request, Document reply) {
        Element envelope = request.getDocumentElement();
        if (!ENV_NS.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
            throw new IllegalArgumentException("Not a SOAP 1.2 envelope");
        }
        Element header = child(envelope, ENV_NS, "Header", "SOAP header");
        Element security = child(header, WSSE_NS, "Security", "wsse:Security header");
        Element response = child(security, SAMLP_NS, "Response", "saml2p:Response in wsse:Security");
        Element assertion = child(response, SAML_NS, "Assertion", "saml2:Assertion in saml2p:Response");
        child(assertion, DS_NS, "Signature", "ds:Signature on the saml2:Assertion");
        String uid = "";
        for (Node n = child(assertion, SAML_NS, "AttributeStatement", "saml2:AttributeStatement").getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "uid".equals(((Element) n).getAttribute("Name"))) {
                uid = n.getTextContent().trim();
            }
        }
        Element body = child(envelope, ENV_NS, "Body", "SOAP body");
        Element in = firstElement(body);
        if (in == null || !in.getLocalName().endsWith("-request")) {
            throw new IllegalArgumentException("Missing a *-request element in the SOAP body");
        }
        String name = in.getLocalName().replaceFirst("-request$", "-response");
        String prefix = in.getPrefix() == null ? "" : in.getPrefix() + ":";
        Element out = reply.createElementNS(in.getNamespaceURI(), prefix + name);
        out.appendChild(reply.createElementNS(in.getNamespaceURI(), prefix + "id")).setTextContent(in.getTextContent().trim());
        out.appendChild(reply.createElementNS(in.getNamespaceURI(), prefix + "uid")).setTextContent(uid);
        return out;
    }

    private static Element child(Element parent, String ns, String localName, String what) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("Missing " + what);
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Document fault(String reason) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element fault = doc.createElementNS(ENV_NS, "env:Fault");
            doc.appendChild(doc.createElementNS(ENV_NS, "env:Envelope"))
                    .appendChild(doc.createElementNS(ENV_NS, "env:Body"))
                    .appendChild(fault);
            fault.appendChild(doc.createElementNS(ENV_NS, "env:Code"))
                    .appendChild(doc.createElementNS(ENV_NS, "env:Value"))
                    .setTextContent("env:Sender");
            Element text = doc.createElementNS(ENV_NS, "env:Text");
            text.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", "en");
            text.setTextContent(reason);
            fault.appendChild(doc.createElementNS(ENV_NS, "env:Reason")).appendChild(text);
            return doc;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] serialize(Document doc) {
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
