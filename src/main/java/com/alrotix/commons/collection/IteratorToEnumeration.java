/*
 * Adapts an Iterator to the Enumeration interface, forwarding to hasNext and next, so both views
 * advance one shared cursor.
 */
package com.alrotix.commons.collection;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Convert new-style {@link Iterator} to old-style {@link Enumeration}.
 */
public class IteratorToEnumeration implements Enumeration {
 private Iterator adaptee;

 public IteratorToEnumeration(Iterator itr) {
  adaptee = itr;
 }

 public boolean hasMoreElements() {
  return adaptee.hasNext();
 }

 public Object nextElement() throws NoSuchElementException {
  return adaptee.next();
 }
}
