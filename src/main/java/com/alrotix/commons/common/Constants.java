package com.alrotix.commons.common;

/**
 * Holds shared constants only; the private constructor stops instances from being made.
 */
public final class Constants {

 private Constants() {
 }

 /**
  * String constant for an invalid value
  */
 public static final String INVALID_STRING = "---";

 /**
  * String constant for a value that is not available
  */
 public static final String INVALID_VALUE_STRING = "NA";
 /**
  * String constant for empty string.
  */
 public static final String EMPTY_STRING = "";
 /**
  * String constant for space string
  */
 public static final String SPACE_STRING = " ";
 /**
  * String delimiter for description
  */
 public static final String DESCRIPTION_DELIMITER = " (";
 /**
  * Delimiter for folder path
  */
 public static final String PATH_DELIMITER = "/";
 /**
  * Default internal date format
  */
 public static final String DEFAULT_INTERNALDATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
 /**
  * Date format used in xml
  */
 public static final String XML_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
 /**
  * protocol type http
  */
 public static final String HTTP_PROTOCOL = "http://";
 /**
  * protocol type https
  */
 public static final String HTTPS_PROTOCOL = "https://";

 /**
  * Replacement character
  */
 public static final char REPLACEMENT_CHAR = '_';

 /**
  * Array of Mime Types
  */
 public static final String[] MIMETYPE_ARRAY =
     {
         "text/xml",
         "text/html",
         "text/csv",
         "text/csv (With Byte Order Mark)",
         "text/plain",
         "image/svg+xml",
         "image/gif",
         "image/jpeg",
         "image/png",
         "image/bmp",
         "application/pdf",
         "application/zip"
     };
 /**
  * Unlike most types below, the binary and WBMP types are not in MIMETYPE_ARRAY. The others repeat
  * its entries, so keep the array and these constants in step when adding a type.
  */
 public static final String MIMETYPE_BINARY = "raw/binary";
 public static final String MIMETYPE_XML = "text/xml";
 public static final String MIMETYPE_HTML = "text/html";
 public static final String MIMETYPE_CSV = "text/csv";
 /**
  * Not a registered media type. The suffix marks CSV output that starts with a byte order mark,
  * and the value still begins with the plain CSV type.
  */
 public static final String MIMETYPE_CSVBOM = "text/csv (With Byte Order Mark)";
 public static final String MIMETYPE_TEXT = "text/plain";
 public static final String MIMETYPE_SVG = "image/svg+xml";
 public static final String MIMETYPE_GIF = "image/gif";
 public static final String MIMETYPE_PNG = "image/png";
 public static final String MIMETYPE_JPEG = "image/jpeg";
 public static final String MIMETYPE_BMP = "image/bmp";
 public static final String MIMETYPE_WBMP = "image/wbmp";
 public static final String MIMETYPE_PDF = "application/pdf";
 public static final String MIMETYPE_ZIP = "application/zip";
}
