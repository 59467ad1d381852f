package com.alrotix.commons.xml.schema;

import com.sun.org.apache.xerces.internal.dom.DOMInputImpl;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * This resolver is primarily used to resolve XSD files from local resources.
 * 
 * 
 * http://www.w3.org/TR/DOM-Level-3-LS/
 */
public class ClasspathResourceResolver implements LSResourceResolver {

    private static final Logger LOG = LoggerFactory.getLogger(ClasspathResourceResolver.class);

    /**
     * Null means only the root of the context class loader is searched. The array is kept as
     * passed, not copied, so later changes to it alter lookups.
     */
    private String[] subfolders;

    /**
     * Constructor that will search in the current class loader without any
     * sub-folders
     */
    public ClasspathResourceResolver() {

    }

    /**
     * This constructor allows specifying multiple folders (in order of
     * precedence) in which to search for a particular system resource.
     * 
     * @param subfolders folders searched in order
     */
    public ClasspathResourceResolver(String[] subfolders) {
        this.subfolders = subfolders;
    }

    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        LOG.debug("Resolving Type: {} NamespaceURI: {} PublicId: {} SystemId: {} BaseURI: {}", new Object[] { type,
            namespaceURI, publicId, systemId, baseURI });
        // An LSInput is returned on every call, even when no resource was found, and in that case
        // its byte stream is null.
        DOMInputImpl impl = new DOMInputImpl();

        InputStream is = null;

        // Only null falls back to the root classpath. An empty array runs no lookup at all and
        // leaves the byte stream null.
        if (subfolders != null) {
            // Folders are tried in array order, and systemId is appended unchanged, so "types.xsd"
            // in folder "schemas" is looked up as "schemas/types.xsd".
            for (String path : subfolders) {
                LOG.debug("Looking for Resource {} in folder {}",new Object[] { systemId, path });

                // classpath resource names always use '/' as separator
                is = Thread.currentThread().getContextClassLoader()
                        .getResourceAsStream(path + '/' + systemId);

                if (is != null) {
                    LOG.debug("Found Resource {} in folder {}",
                        new Object[] { systemId, path });
                    // first folder containing the resource wins
                    break;
                } else {
                    LOG.debug("Resource {} not found in folder {}",
                        new Object[] { systemId, path });
                }
            }
        } else {
            LOG.debug("No subfolders specified, searching the root classpath for resource {}",
                new Object[] { systemId });
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(systemId);

            if (is != null) {
                LOG.debug("Resource {} found in root classpath",
                    new Object[] { systemId });
            } else {
                LOG.debug("Resource {} not found in root classpath",
                    new Object[] { systemId });
            }

        }

        // The stream is not closed here; whoever consumes the returned LSInput reads and closes
        // it.
        impl.setByteStream(is);
        impl.setSystemId(systemId);
        impl.setPublicId(publicId);
        impl.setBaseURI(baseURI);

        return impl;
    }
}
