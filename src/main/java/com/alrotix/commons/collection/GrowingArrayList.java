/*
 * ArrayList whose set pads any gap past the end with nulls and then appends, instead of throwing.
 */
package com.alrotix.commons.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * An {@link ArrayList} that auto-grows when you {@link #set(int, Object)} beyond the end.
 */
public final class GrowingArrayList<E>
 extends ArrayList<E> {
 
 public GrowingArrayList() {
  super();
 }
 
 public GrowingArrayList(Collection<? extends E> c) {
  super(c);
 }
 
 public GrowingArrayList(int initialCapacity) {
  super(initialCapacity);
 }
 
 /**
  * {@inheritDoc}
  */
 @Override
 public E set(int index, E element) {
  final int size = size();
  if ( index < size ) {
   return super.set(index, element);
  } else {
   // For example, size 3 and set(5, x) give diff 2, so nulls fill indexes 3 and 4 and x lands at
   // 5. The method returns null because there was no previous element.
   int diff = index-size;
   super.addAll(Collections.nCopies(diff, null));
   super.add(element);
   return null;
  }
 }
}
