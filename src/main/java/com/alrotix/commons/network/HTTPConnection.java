package com.alrotix.commons.network;

import com.alrotix.commons.util.Base64Util;
import com.alrotix.commons.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Provides functionality for use with HttpURLConnection and HttpsURLConnection
 * for preparing HTTP connections, writing POST data, and reading responses. <br>
 * Preparation on a connection includes setting the: <br>
 * <ul> <li> timeout values <li> custom request headers <li> cookie header
 * (simple cookies only) <li> authentication credentials <li> authentication
 * value </ul>
 *
 */
public class HTTPConnection {

  /**
   * -1 leaves the connection's own timeout alone; any value of 0 or more is applied, and for
   * HttpURLConnection 0 means wait indefinitely.
   */
  protected int readTimeout = -1;
  protected int connectTimeout = -1;
  protected boolean followRedirects = true;
  /**
   * Holds -1 until the first connection; each createConnection call overwrites this and the two
   * fields below, so they describe the most recent request only.
   */
  protected int statusCode = -1;
  protected String statusMessage = null;
  protected Map<String, List<String>> responseHeaders = null;
  protected String cookieHeader = null;
  /**
   * Applied after Content-Type and Cookie, so an entry with either name replaces them;
   * Authorization and Content-Length are set later and replace an entry of the same name.
   */
  protected Map<String, String> headers = new HashMap<String, String>();
  protected String username = null;
  protected String password = null;
  protected boolean autoEncode = true;

  /**
   * @return the readTimeout
   */
  public int getReadTimeout() {
    return readTimeout;
  }

  /**
   * @param readTimeout the readTimeout to set
   */
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  /**
   * @return the connectTimeout
   */
  public int getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * @param connectTimeout the connectTimeout to set
   */
  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  /**
   * @return the followRedirects
   */
  public boolean isFollowRedirects() {
    return followRedirects;
  }

  /**
   * @param value
   * @see HttpURLConnection#setInstanceFollowRedirects(boolean followRedirects)
   */
  public void setFollowRedirects(boolean value) {
    this.followRedirects = value;
  }

  /**
   * Sets a simple "Cookie" header.
   *
   * @param value the cookie value
   */
  public void setCookieHeader(String value) {
    cookieHeader = value;
  }

  /**
   * Gets the simple "Cookie" header value.
   *
   * @return
   */
  public String getCookieHeader() {
    return cookieHeader;
  }

  /**
   * Sets a custom request header.
   *
   * @param name
   * @param value
   */
  public void setRequestHeader(String name, String value) {
    headers.put(name, value);
  }

  /**
   * Removes a request header
   *
   * @param name the header to remove
   */
  public void removeRequestHeader(String name) {
    headers.remove(name);
  }

  /**
   * Gets the status code after the connection is made.
   *
   * @return
   */
  public int getStatusCode() {
    return statusCode;
  }

  /**
   * Gets the status message after the connection is made.
   *
   * @return
   */
  public String getStatusMessage() {
    return statusMessage;
  }

  /**
   * Gets list of header keys from the response.
   *
   * @return
   */
  public String[] getResponseHeaderNames() {
    // Null, not an empty array, until a connection has been made.
    if (responseHeaders == null) {
      return null;
    }
    return responseHeaders.keySet().toArray(new String[0]);
  }

  /**
   * Get the response header list for the name
   *
   * @param name
   * @param ignoreCase
   * @return
   */
  public List<String> getResponseHeader(String name, boolean ignoreCase) {
    if (responseHeaders == null) {
      return null;
    }
    // Returns the first key that matches; the null check skips the entry HttpURLConnection keeps
    // under a null key for the status line.
    if (ignoreCase) {
      for (String key : responseHeaders.keySet()) {
        if (key != null && key.equalsIgnoreCase(name)) {
          return getResponseHeader(key);
        }
      }
      return null;
    }
    return getResponseHeader(name);
  }

  /**
   * Get the response header list for the exact name
   *
   * @param name
   * @return
   */
  private List<String> getResponseHeader(String name) {
    return responseHeaders.get(name);
  }

  /**
   * Get array of "Set-Cookie" headers from response
   *
   * @return null if none exists
   */
  public String[] getResponseCookieHeaders() {
    List<String> list = getResponseHeader("Set-Cookie", true);
    if (list == null) {
      return null;
    }
    return list.toArray(new String[0]);
  }

  /**
   * Sets credentials sent in a "Basic" Authorization header.
   *
   * @param username
   * @param password
   */
  public void setBasicAuthCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * Encode a string with UTF-8 if it contains any character not recognized
   * as a valid URL character.<br/>
   * Valid characters: a-z A-Z 0-9 - _ . ! ~ * ( ) / + %
   *
   * @param s
   * @return encoded UTF-8 URL string
   */
  public String encode(String s) {
    // Null and empty input are returned unchanged.
    if (s == null || s.length() < 1) {
      return s;
    }
    // The whole string passes unchanged if every character is in the set, so an already-encoded
    // value such as "a%20b" is kept; otherwise the whole string is encoded, "%" included, e.g. "a
    // b%20" becomes "a+b%2520".
    if (!s.matches("[a-zA-Z0-9-_.!~*()/+%]*")) //$NON-NLS-1$
    {
      try {
        // Spaces become "+", not "%20".
        return URLEncoder.encode(s, "UTF-8"); //$NON-NLS-1$
      } catch (UnsupportedEncodingException use) {
        // Every Java platform must support UTF-8, so this branch should not be reached.
        return s;
      }
    }
    return s;
  }

  /**
   * Creates a connection to a URL.
   *
   * @param strURL
   * @return connection
   * @throws Exception
   */
  public URLConnection createConnection(String strURL) throws Exception {
    try {
      byte bytes[] = null;
      return createConnection(strURL, null, bytes, false);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Creates a connection to a URL, POSTing the data if any is given.
   *
   * @param strURL
   * @param contentType
   * @param postData
   * @return connection
   * @throws java.lang.Exception
   */
  public HttpURLConnection createConnection(String strURL, String contentType,
          String postData) throws Exception {
    // convert String to byte array and call byte array version
    byte bytes[] = null;
    // An empty string is treated like null: no body is sent and the request stays a GET.
    if (postData != null && postData.length() > 0) {
      bytes = postData.getBytes("UTF-8"); //$NON-NLS-1$
    }
    return createConnection(strURL, contentType, bytes, false);
  }

  /**
   * Creates a connection to a URL, POSTing the data if any is given.
   *
   * @param strURL
   * @param contentType
   * @param postData
   * @param binary
   * @return connection
   * @throws java.lang.Exception
   */
  public HttpURLConnection createConnection(String strURL, String contentType,
          byte[] postData, boolean binary) throws Exception {
    HttpURLConnection urlConn;

    // The query is rewritten before new URL(...) parses it.
    if (autoEncode) {
      strURL = encodeURLParameters(strURL);
    }

    // create URL instance
    URL url = new URL(strURL);

    // get connection
    urlConn = (HttpURLConnection) url.openConnection();

    // set read timeout
    if (readTimeout > -1) {
      urlConn.setReadTimeout(readTimeout);
    }

    // set connect timeout
    if (connectTimeout > -1) {
      urlConn.setConnectTimeout(connectTimeout);
    }

    // set characteristics
    if (!binary) {
      urlConn.setDoInput(true);
      urlConn.setUseCaches(false);
      urlConn.setInstanceFollowRedirects(followRedirects);
    }

    // set content type
    if (contentType != null) {
      urlConn.setRequestProperty("Content-Type", contentType); //$NON-NLS-1$
    }

    // set simple cookie header
    if (cookieHeader != null) {
      urlConn.setRequestProperty("Cookie", cookieHeader); //$NON-NLS-1$
    }

    // set any additional request headers
    for (Entry<String, String> entry : headers.entrySet()) {
      urlConn.setRequestProperty(entry.getKey(), entry.getValue());
    }

    // set credentials if necessary
    if (username != null) {
      // A null password is appended as the text "null".
      String encoding = Base64Util.encodeString(username + ":" + password);
      urlConn.setRequestProperty("Authorization", "Basic " + encoding);
    }

    // check for post data
    if (postData != null) {
      // set HTTP method to POST
      urlConn.setRequestProperty("Content-Length", String.valueOf(postData.length)); //$NON-NLS-1$
      // Method and headers must be set before getOutputStream, which starts the request; anything
      // set after it does not take effect.
      urlConn.setRequestMethod("POST"); //$NON-NLS-1$
      urlConn.setDoOutput(true);

      // write out data
      DataOutputStream oStrm = new DataOutputStream(urlConn.getOutputStream());
      oStrm.write(postData);
      oStrm.flush();
      // The body is closed before the response is read.
      oStrm.close();
    }

    // make connection
    urlConn.connect();

    // get status code and message
    statusCode = urlConn.getResponseCode();
    statusMessage = urlConn.getResponseMessage();
    responseHeaders = urlConn.getHeaderFields();

    return urlConn;
  }

  /**
   * Gets the response stream. If the status code is 400 or greater it returns
   * the error stream.
   *
   * @param urlConn
   * @return http response stream
   * @throws java.io.IOException
   */
  public InputStream getResponseStream(URLConnection urlConn) throws IOException {
    // Uses the status stored by the last createConnection on this instance, not one read from
    // urlConn. getErrorStream returns null when the server sent no body.
    if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && urlConn instanceof HttpURLConnection) {
      return ((HttpURLConnection) urlConn).getErrorStream();
    } else {
      return urlConn.getInputStream();
    }
  }

  /**
   * Utility method for getting a String response from a connection.
   *
   * @param urlConn the connection
   * @return response as string
   * @throws IOException
   */
  public String getResponseAsString(URLConnection urlConn) throws IOException {

    // Reads in 1024-byte chunks until read reports end of stream.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = getResponseStream(urlConn);
    if (in == null) {
      return "";
    }
    byte[] dataBytes = new byte[1024];
    int nBytes = 0;

    // while bytes are being returned
    do {
      // read bytes from the input stream
      nBytes = in.read(dataBytes);

      // stream out bytes to the output stream
      if (nBytes > 0) {
        out.write(dataBytes, 0, nBytes);
        out.flush();
      }
    } while (nBytes > 0);

    // close the streams
    in.close();
    out.flush();

    // return the UTF-8 encoded string
    return (out.toString("UTF-8")); //$NON-NLS-1$
  }

  /**
   * Do a GET on the url.
   *
   * @param url
   * @return response stream
   * @throws Exception
   */
  public InputStream get(String url, String contentType) throws Exception {
    try {
      byte bytes[] = null;
      URLConnection urlConn = createConnection(url, contentType, bytes, false);
      return getResponseStream(urlConn);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Do a POST on the url.
   *
   * @param url
   * @param params the POST data
   * @return response stream
   * @throws Exception
   */
  public InputStream post(String url, String params, String contentType) throws Exception {
    try {
      URLConnection urlConn = createConnection(url, contentType, params);
      return getResponseStream(urlConn);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Post a byte array.
   *
   * @param url
   * @param bytes
   * @return response stream
   * @throws Exception
   *
   */
  public InputStream postByteArray(String url, byte[] bytes, String contentType) throws Exception {
    try {
      // binary=true skips the input, cache and redirect settings in createConnection.
      URLConnection urlConn = createConnection(url, contentType, bytes, true);

      return getResponseStream(urlConn);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * @return the autoEncode
   */
  public boolean isAutoEncode() {
    return autoEncode;
  }

  /**
   * @param value boolean to determine if query parameters should be
   * auto-encoded.
   */
  public void setAutoEncode(boolean value) {
    autoEncode = value;
  }

  private String encodeURLParameters(String url) {
    int l = url.indexOf('?');
    if (l > 0) {
      String urlpath = url.substring(0, l);
      List<String> urlparams = new ArrayList<String>();
      for (String param : url.substring(l + 1).split("&")) {
        int e = param.indexOf('=');
        urlparams.add(e == -1 ? param + "=" : param.substring(0, e + 1) + encode(param.substring(e + 1)));
      }
      url = urlpath + "?" + StringUtil.expandList(urlparams, "&");
    }
    return url;
  }
}
