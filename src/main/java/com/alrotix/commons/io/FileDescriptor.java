package com.alrotix.commons.io;

import java.io.File;

/**
 * Class to keep track of modifications for the file.
 */
public class FileDescriptor {
 private String path;
 private String name;
 // last modified time
 private long modified = -1;


 /**
  * Creates a FileDescriptor from a file object
  * @param file object
  */
 public FileDescriptor( File file ){
  path = file.getAbsolutePath();
  name = file.getName();
  // lastModified gives 0 for a missing or unreadable file, so such a file is recorded as 0, not
  // -1.
  modified = file.lastModified();
 }

 /**
  * Creates a File descriptor from name, path and modified time
  * @param sName file name
  * @param sPath file path
  * @param modified last modified time
  */
 public FileDescriptor( String sName, String sPath, long modified ){
  // Values are stored exactly as given. Nothing checks that the path is absolute or that the name
  // matches it.
  path = sPath;
  name = sName;
  this.modified = modified;
 }

 /**
  * Absolute path of this file
  * @return path
  */
 public String getPath() {
  return path;
 }

 /**
  * filename
  * @return name
  */
 public String getName() {
  return name;
 }

 /**
  * last modified time of this file
  * @return modified
  */
 public long getModified() {
  return modified;
 }

 /**
  * Sets the modified to specified time
  * @param l modified time
  */
 public void setModified( long l) {
  modified = l;
 }
}
