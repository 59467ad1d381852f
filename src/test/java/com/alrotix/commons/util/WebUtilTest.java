/*
 * Checks WebUtil's servlet and URL helpers against Spring's mock request and response: URI and
 * form encoding, server and service URLs, cookie parsing, serialising and header building,
 * case-insensitive parameter access, redirects, URL comparison, URL creation and domain
 * extraction. Each test configures requests through the mock setters first, then passes them to
 * the helper under test. Expected strings spell out the exact escaping, so a change in encoding
 * rules shows up here.
 */
package com.alrotix.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebUtilTest {

    @Test
    public void encodeAndDecodeURIRoundTrip() {
        // Spaces and non-ASCII characters are percent-encoded as UTF-8 and quotes and angle
        // brackets are escaped, while slashes, query separators, plus signs and the existing %41
        // escape stay as they are.
        String encoded = WebUtil.encodeURI("/a b/ü?x=1&y=%41+\"<>\"");
        assertEquals("/a%20b/%C3%BC?x=1&y=%41+%22%3C%3E%22", encoded);
        // Decoding turns %41 back into A but leaves the plus sign alone, unlike the form decoding
        // checked further down.
        assertEquals("/a b/ü?x=1&y=A+\"<>\"", WebUtil.decodeURI(encoded));
        assertEquals("/a b/ü?x=1", WebUtil.decodeURI(WebUtil.encodeURI("/a b/ü?x=1")));
    }

    @Test
    public void getServerURLStripsTheRequestURI() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/my%20page");
        request.setServerName("host.example");
        request.setServerPort(8443);
        request.setScheme("https");
        // Scheme, host and port 8443 are kept, and the request path is dropped.
        assertEquals("https://host.example:8443", WebUtil.getServerURL(request));
    }

    @Test
    public void cookiesParseSerializeAndJoin() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie("a", "1"), new Cookie("session", "xyz"));
        assertEquals("xyz", WebUtil.getCookie(request, "session").getValue());
        assertNull(WebUtil.getCookie(request, "none"));

        // Attributes after the first semicolon set the path, domain, secure flag, version and
        // comment.
        Cookie parsed = WebUtil.parseCookie("id=42; Path=/app; Domain=.example.com; Secure=true; Version=1; Comment=hi");
        assertEquals("id", parsed.getName());
        assertEquals("42", parsed.getValue());
        assertEquals("/app", parsed.getPath());
        assertEquals(".example.com", parsed.getDomain());
        assertTrue(parsed.getSecure());
        assertEquals(1, parsed.getVersion());
        assertEquals("hi", parsed.getComment());
        // Only the first equals sign splits name from value, so a value ending in = survives, and
        // a bare Secure attribute also sets the secure flag.
        Cookie token = WebUtil.parseCookie("t=YWI=; Secure");
        assertEquals("YWI=", token.getValue());
        assertTrue(token.getSecure());
        Cookie[] cookies = WebUtil.parseCookies(new String[] {"a=1; Path=/", "b="});
        // The header joins name=value pairs with a semicolon and space and drops attributes; an
        // empty value is kept.
        assertEquals("a=1; b=", WebUtil.getCookieHeader(cookies));

        parsed.setMaxAge(60);
        // Serialising and then deserialising keeps the name, value, path, domain, max age and
        // secure flag.
        Cookie copy = WebUtil.DeserializeCookie(WebUtil.SerializeCookie(parsed));
        assertEquals("id", copy.getName());
        assertEquals("42", copy.getValue());
        assertEquals("/app", copy.getPath());
        assertEquals(".example.com", copy.getDomain());
        assertEquals(60, copy.getMaxAge());
        assertTrue(copy.getSecure());
        Cookie bare = WebUtil.DeserializeCookie(WebUtil.SerializeCookie(new Cookie("n", "v")));
        // A cookie built without those attributes comes back with max age -1 and no domain or
        // path.
        assertEquals(-1, bare.getMaxAge());
        assertNull(bare.getDomain());
        assertNull(bare.getPath());
    }

    @Test
    public void parametersIgnoreCase() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("UserId", "jdoe");
        request.addParameter("Role", "a", "b");
        // Parameter names match regardless of case, and a missing one gives null.
        assertEquals("jdoe", WebUtil.getParameter(request, "userid"));
        assertArrayEquals(new String[] {"a", "b"}, WebUtil.getParameterValues(request, "ROLE"));
        assertNull(WebUtil.getParameter(request, "missing"));
        Map<String, String> map = WebUtil.getParameterMap(request);
        // Upper-case keys find the entries, and a multi-valued parameter contributes only its
        // first value.
        assertEquals("jdoe", map.get("USERID"));
        assertEquals("a", map.get("ROLE"));
    }

    @Test
    public void redirectCompareAndCreateURLs() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        WebUtil.redirectWithCookies(new MockHttpServletRequest(), response, "http://host.example/next");
        // The redirect answers 302 with the target in the Location header.
        assertEquals(302, response.getStatus());
        assertEquals("http://host.example/next", response.getHeader("Location"));

        // Query parameter order does not matter, but a differing value or path makes the URLs
        // unequal.
        assertTrue(WebUtil.compareURL("http://h/p?a=1&b=2", "http://h/p?b=2&a=1"));
        assertFalse(WebUtil.compareURL("http://h/p?a=1&b=2", "http://h/p?a=1&b=3"));
        assertFalse(WebUtil.compareURL("http://h/p?a=1", "http://h/q?a=1"));
        assertTrue(WebUtil.compareURL("http://h/p", "http://h/p"));
        // Form encoding writes a space as +, escapes & and =, and encodes ü as its UTF-8 bytes.
        assertEquals("a+b%26c%3D%C3%BC", WebUtil.encode("a b&c=\u00fc"));
        assertEquals("a b&c=\u00fc", WebUtil.decode("a+b%26c%3D%C3%BC"));

        File file = new File("some dir/data.xml");
        // A string that is not a URL is taken as a file path relative to the working directory.
        assertEquals(file.getAbsoluteFile().toURI().getPath(), WebUtil.createURL("some dir/data.xml").getPath());
        assertEquals("http", WebUtil.createURL("http://host.example/x").getProtocol());
        // The leftmost host label is dropped, leaving a dot-prefixed domain; a single-label host
        // comes back whole, and unparsable input gives the empty string.
        assertEquals(".example.com", WebUtil.getDomain("https://www.example.com/path"));
        assertEquals("localhost", WebUtil.getDomain("http://localhost:8080/"));
        assertEquals("", WebUtil.getDomain("not a url"));
    }

    @Test
    public void serviceURLFromPostDropsTicket() {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/login");
        request.setServerName("host.example");
        request.setServerPort(80);
        request.addParameter("ticket", "ST-1");
        request.addParameter("next", "a b");
        // The service URL rebuilds the request URL from the POST parameters without ticket, omits
        // port 80, and is itself form-encoded.
        assertEquals(WebUtil.encode("http://host.example/app/login?next=a+b"), WebUtil.getServiceURLFromPost(request));
    }
}
