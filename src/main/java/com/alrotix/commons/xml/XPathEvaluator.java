package com.alrotix.commons.xml;

import com.sun.org.apache.xpath.internal.XPathAPI;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A wrapper class for builtin XPath evaluator. Supports selecting a single node
 * or a list of nodes.
 * 
 */
public class XPathEvaluator {
    /**
     * Unlike CachedXPathEvaluator, this goes through XPathAPI, whose calls keep no state between
     * queries.
     */
    private XPathAPI peer;
    /**
     * May be null. It also serves as the default context for the single-argument overloads.
     */
    private Node namespaceNode;

    /**
     * Constructor
     * 
     * @param namespaceNode the root node to find namespace info
     */
    public XPathEvaluator(Node namespaceNode) {
        peer = new XPathAPI();
        this.namespaceNode = namespaceNode;
    }

    /**
     * Select a single node. The namespace node passed to the constructor will
     * be used as context.
     * 
     * @param xpath The XPath expression.
     * @throws TransformerException
     */

    public Node select(String xpath) throws TransformerException {
        // The namespace node is also the context here, so relative expressions start from it. If
        // it is null, the context is null as well.
        return select(namespaceNode, xpath);
    }

    /**
     * Select a single node
     * 
     * @param context The context node for the query.
     * @param xpath The XPath expression.
     * 
     * @throws TransformerException
     */
    public Node select(Node context, String xpath) throws TransformerException {
        // With a null namespace node, the overload without a prefix resolver is used. Otherwise
        // prefixes resolve through namespaceNode.
        if (namespaceNode == null) {
            return peer.selectSingleNode(context, xpath);
        }
        else {
            return peer.selectSingleNode(context, xpath, namespaceNode);
        }
    }

    /**
     * Select a node list. The namespace node passed to the constructor will be
     * used as context.
     * 
     * @param xpath The XPath expression.
     * 
     * @throws TransformerException
     */
    public NodeList selectList(String xpath) throws TransformerException {
        return selectList(namespaceNode, xpath);
    }

    /**
     * Select a node list
     * 
     * @param context The context node for the query.
     * @param xpath The XPath expression.
     * @throws TransformerException
     */
    public NodeList selectList(Node context, String xpath) throws TransformerException {
        if (namespaceNode == null) {
            return peer.selectNodeList(context, xpath);
        }
        else {
            return peer.selectNodeList(context, xpath, namespaceNode);
        }
    }

    /**
     * Get the node value. The namespace node passed to the constructor will be
     * used as context.
     * 
     * @param xpath The XPath expression.
     * @throws TransformerException
     */

    public String getValue(String xpath) throws TransformerException {
        return getValue(namespaceNode, xpath);
    }

    /**
     * Get the node value associated with the given XPath expression
     * 
     * @param context The context node for the query.
     * @param xpath The XPath expression.
     * 
     * @return The text value associated with the node can be retrieved by
     *         traversing the children of the node and finding all instances of
     *         Text. If the node is an attribute, then the "value" of the
     *         attribute is returned. <b>Note:</b> The text is trimmed before
     *         returned.
     * 
     * @throws TransformerException
     */
    public String getValue(Node context, String xpath) throws TransformerException {
        String s = null;
        // Only the first match in document order is used. When nothing matches, null is returned,
        // not an empty string.
        Node match = select(context, xpath);
        if (match != null) {
            // Attributes and text nodes carry their own value. Elements return null here and fall
            // through to the child scan.
            s = match.getNodeValue();
            if (s != null) {
                s = s.trim();
            }
            else {
                StringBuffer buf = new StringBuffer();

                // Only direct Text children (CDATA included) are joined. Nested element text is
                // skipped, e.g. <a> x <b>y</b> z </a> gives "x  z".
                for (Node child = match.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Text) {
                        buf.append(child.getNodeValue());
                    }
                }

                s = buf.toString().trim();
            }
        }

        return s;
    }
}
