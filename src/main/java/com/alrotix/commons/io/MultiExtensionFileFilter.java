/*
 * Accepts directories and files whose names end with any configured suffix. setExts replaces the
 * suffix list after construction.
 */
package com.alrotix.commons.io;

import java.io.File;
import java.io.FileFilter;

public class MultiExtensionFileFilter implements FileFilter {
 private String[] exts = null;

 public MultiExtensionFileFilter( String[] exts ) {
  this.exts = exts;
 }

 public void setExts( String[] exts ) {
  this.exts = exts;
 }

 /**
  * @see java.io.FileFilter#accept(java.io.File)
  */
 public boolean accept( File pathname ) {
  boolean accept = false;
  // A null list accepts everything. An empty array accepts nothing, not even directories, because
  // the loop never runs.
  if ( exts == null )
   return true;
  for ( int i = 0; i < exts.length; i++ ) {
   if ( pathname.isDirectory() || pathname.getName().endsWith( exts[i] ) ) {
    accept = true;
    break;
   }
  }
  return accept;
 }

}
