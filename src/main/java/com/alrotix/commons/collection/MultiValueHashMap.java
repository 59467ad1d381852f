package com.alrotix.commons.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link HashMap} that keeps a {@link List} of values under each key: {@link #put(Object, Object)}
 * appends the value to the key's list, in insertion order.
 */
public class MultiValueHashMap<K, V>
 extends HashMap<K, Object> {

 /**
  * Appends the value to the list kept under the key, creating the list on the first put.
  *
  * @return the key's list of values
  */
 @Override
 @SuppressWarnings("unchecked")
 public Object put(K key, Object value) {
  List<Object> values = (List<Object>) get(key);
  if ( values == null ) {
   values = new ArrayList<Object>();
   super.put(key, values);
  }
  values.add(value);
  return values;
 }
}
