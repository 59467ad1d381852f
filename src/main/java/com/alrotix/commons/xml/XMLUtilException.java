package com.alrotix.commons.xml;

/**
 * Exception class for XML utilities
 * 
 */
public class XMLUtilException extends Exception {

    /**
     * Instantiate a new XMLUtilException exception with the given message.
     * 
     * @param s The exception message.
     */
    public XMLUtilException(String s) {
        super(s);
    }

    /**
     * Instantiate a new XMLUtilException exception with the given message and
     * exception causing info.
     * 
     * @param s The exception message.
     * @param t The exception causing info.
     */
    public XMLUtilException(String s, Throwable t) {
        super(s, t);
    }
}
