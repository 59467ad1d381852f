package com.alrotix.commons.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Custom class for implementing the NodeList interface.
 *
 */
public class CustomNodeList
        implements NodeList {
    /**
     * The nodes
     */
    private Node[] nodes = new Node[0];

    /**
     * Default constructor.
     */
    public CustomNodeList() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.NodeList#item(int)
     */
    @Override
    public Node item(int nValue) {
        // An index at or past size() yields null, as NodeList expects.
        Node new_name = null;
        if (nValue < this.size())
            new_name = nodes[nValue];

        return (new_name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.NodeList#getLength()
     */
    @Override
    public int getLength() {
        return this.size();
    }

    /**
     * Returns the number of nodes in this list.
     */
    public int size() {
        int t = 0;
        if (nodes != null) {
            t = nodes.length;
        }
        return (t);
    }

    /**
     * Appends a new node to the code list.
     */
    public int addNode(Node n) {
        // Each append copies the whole array into a new one one slot larger. It returns the new
        // length, e.g. 1 after the first add.
        Node[] newnodes = new Node[this.size() + 1];
        int i = 0;
        for (i = 0; i < this.size(); i++) {
            newnodes[i] = nodes[i];
        }
        newnodes[i] = n;

        nodes = newnodes;

        return (nodes.length);
    }

}
