package com.alrotix.commons.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WebUtilTest {

    @Test
    public void encodeAndDecodeURIRoundTrip() {
        String encoded = WebUtil.encodeURI("/a b/ü?x=1&y=%41+\"<>\"");
        assertEquals("/a%20b/%C3%BC?x=1&y=%41+%22%3C%3E%22", encoded);
        assertEquals("/a b/ü?x=1&y=A+\"<>\"", WebUtil.decodeURI(encoded));
        assertEquals("/a b/ü?x=1", WebUtil.decodeURI(WebUtil.encodeURI("/a b/ü?x=1")));
    }

    @Test
    public void getServerURLStripsTheRequestURI() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
        request.setServerName("host.example");
        request.setServerPort(8443);
        request.setScheme("https");
        assertEquals("https://host.example:8443", WebUtil.getServerURL(request));
    }
}
