package com.alrotix.commons.xml;

/**
 * Unchecked, so it can be thrown through methods that don't declare it.
 */
public class XMLParsingException extends RuntimeException {
	
	/**
	 * Constructs a new XMLParsingException
	 */
	public XMLParsingException() {
		super();
	}
	
	/**
	 * Constructs a new XMLParsingException with an inner exception
	 */
	public XMLParsingException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs a new XMLParsingException with a message
	 */
	public XMLParsingException(String message) {
		super(message);
	}
	
	/**
	 * Constructs a new XMLParsingException with an exception message and an inner exception
	 */
	public XMLParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
