/*
 * Checks XPathEvaluator and CachedXPathEvaluator, which take one element whose namespace
 * declarations resolve the prefixes in the expressions they evaluate. Both use the same namespaced
 * document and are expected to give the same answers.
 */
package com.alrotix.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Element;

public class XPathEvaluatorTest {

    private static Element root() throws Exception {
        // The first p:a mixes text with a child <b>, to show which text getValue keeps.
        return XMLUtil.parse(new StringReader("<p:r xmlns:p='urn:p'><p:a id='1'> x <b>skip</b> z </p:a><p:a id='2'>y</p:a></p:r>"),
                false, true, false, false).getDocumentElement();
    }

    @Test
    public void evaluatorsResolvePrefixesThroughTheNamespaceNode() throws Exception {
        Element root = root();
        XPathEvaluator evaluator = new XPathEvaluator(root);
        assertEquals("2", ((Element) evaluator.select("/p:r/p:a[2]")).getAttribute("id"));
        // A relative path is evaluated from the root element given to the constructor.
        assertEquals(2, evaluator.selectList("p:a").getLength());
        assertEquals("1", evaluator.getValue("/p:r/p:a/@id"));
        // Only the element's own text nodes are joined and the <b> text is left out: " x " plus "
        // z " gives " x  z ", which is trimmed to "x  z".
        assertEquals("x  z", evaluator.getValue("/p:r/p:a[1]"));
        // A path that matches nothing gives null, not an empty string.
        assertNull(evaluator.getValue("/p:r/p:none"));

        CachedXPathEvaluator cached = new CachedXPathEvaluator(root);
        assertEquals("2", ((Element) cached.select("/p:r/p:a[2]")).getAttribute("id"));
        assertEquals(2, cached.selectList("/p:r/p:a").getLength());
        // This overload evaluates the path against the node passed first instead of the
        // constructor's element.
        assertEquals("y", cached.getValue(root, "p:a[@id='2']"));
        assertEquals("1", cached.getValue("/p:r/p:a/@id"));
    }
}
