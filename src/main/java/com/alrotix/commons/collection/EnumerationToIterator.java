/*
 * Adapts an Enumeration to the Iterator interface by forwarding hasNext and next to the wrapped
 * enumeration. Removal always throws, because an Enumeration has no way to delete elements.
 */
package com.alrotix.commons.collection;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Convert old-style {@link Enumeration} to new {@link Iterator}.
 */
public class EnumerationToIterator implements Iterator {
 private Enumeration adaptee;

 public EnumerationToIterator(Enumeration itr) {
  adaptee = itr;
 }

 public boolean hasNext() {
  return adaptee.hasMoreElements();
 }

 public Object next() throws NoSuchElementException {
  return adaptee.nextElement();
 }

 public void remove() {
  throw new UnsupportedOperationException("Invalid operation for enumeration");
 }
}
