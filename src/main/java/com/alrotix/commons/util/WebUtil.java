package com.alrotix.commons.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Class WebUtil.
 */
public class WebUtil {

    /** The default encoding. */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /** The DELIMITER for serialized cookies. */
    private static final String DELIMITER = "\t";

    /**
     * Hide constructor.
     */
    private WebUtil() {
    }

    /**
     * Gets a cookie.
     * 
     * @param request
     *            the HTTP Request
     * @param cookieName
     *            the requested cookie name
     * @return a single servlet cookie
     */
    public static Cookie getCookie( HttpServletRequest request, String cookieName ) {
        Cookie cookies[] = request.getCookies();
        Cookie theCookie = null;
        if ( cookies != null ) {
            for ( int i = 0; i < cookies.length; i++ ) {
                if ( cookieName.equals( cookies[i].getName() ) ) {
                    theCookie = cookies[i];
                    break;
                }
            }
        }
        return theCookie;
    }

    /**
     * Parses the cookies and returns a array of servlet cookies.
     * 
     * @param cookieHeaders
     *            the cookie headers
     * @return array of servlet cookies
     */
    public static Cookie[] parseCookies( String[] cookieHeaders ) {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for ( int h = 0; h < cookieHeaders.length; h++ )
            cookies.add( parseCookie( cookieHeaders[h] ) );
        return cookies.toArray( new Cookie[0] );
    }

    /**
     * Parse cookie.
     * 
     * @param cookieHeader
     *            the cookie header
     * @return servlet cookie
     */
    public static Cookie parseCookie( String cookieHeader ) {
        Cookie cookie = null;
        String[] cookies = cookieHeader.split( ";" );

        for ( String cook : cookies ) {
            String[] pair = cook.split( "=", 2 );
            String name = pair[0].trim();
            String value = "";

            if ( pair.length == 2 )
                value = pair[1].trim();
            if ( cookie == null )
                cookie = new Cookie( name, value );
            else {
                if ( name.equalsIgnoreCase( "version" ) ) {
                    try {
                        cookie.setVersion( Integer.valueOf( value ) );
                    } catch ( Exception e ) {
                    }
                } else if ( name.equalsIgnoreCase( "secure" ) ) {
                    try {
                        cookie.setSecure( value.isEmpty() || Boolean.parseBoolean( value ) );
                    } catch ( Exception e ) {
                    }
                } else if ( name.equalsIgnoreCase( "path" ) ) {
                    cookie.setPath( value );
                } else if ( name.equalsIgnoreCase( "comment" ) ) {
                    cookie.setComment( value );
                } else if ( name.equalsIgnoreCase( "domain" ) ) {
                    cookie.setDomain( value );
                }
            }
        }
        return cookie;
    }

    /**
     * Get cookie header (no Cookie class version).
     * 
     * @param cookies
     *            the cookies
     * @return the cookie header
     */
    public static String getCookieHeader( Cookie[] cookies ) {
        if ( cookies == null )
            return null;
        StringBuffer buf = new StringBuffer();
        int n = cookies.length;
        for ( int i = 0; i < n; i++ ) {
            if ( i > 0 )
                buf.append( "; " );
            // Skip Version and Path
            buf.append( cookies[i].getName() + "=" + cookies[i].getValue() );
        }
        return buf.toString();
    }

    /**
     * Gets a parameter, case insensitive
     * 
     * @param request
     *            the HTTP Request
     * @param propName
     *            the property name
     * @return the parameter
     */
    @SuppressWarnings( "unchecked" )
    public static String getParameter( HttpServletRequest request, String propName ) {
        if ( propName == null )
            return null;

        Enumeration e = request.getParameterNames();
        String key;

        while ( e.hasMoreElements() ) {
            key = (String) e.nextElement();
            if ( key.equalsIgnoreCase( propName ) )
                return request.getParameter( key );
        }
        return null;

    }

    /**
     * Returns the request's parameters keyed by their upper-cased names
     */
    @SuppressWarnings( "unchecked" )
    public static Map<String, String> getParameterMap( HttpServletRequest request ) {
        Map<String, String> map = new HashMap<String, String>();
        Enumeration e = request.getParameterNames();
        String key;
        while ( e.hasMoreElements() ) {
            key = (String) e.nextElement();
            map.put( key.toUpperCase( Locale.ENGLISH ), request.getParameter( key ) );
        }
        return map;
    }

    /**
     * Gets a parameter's value list, case insensitive.
     * 
     * @param request
     *            the HTTP Request
     * @param propName
     *            the property name
     * @return the parameter
     */
    @SuppressWarnings( "unchecked" )
    public static String[] getParameterValues( HttpServletRequest request, String propName ) {
        if ( propName == null )
            return null;

        Enumeration e = request.getParameterNames();
        String key;

        while ( e.hasMoreElements() ) {
            key = (String) e.nextElement();
            if ( key.equalsIgnoreCase( propName ) )
                return request.getParameterValues( key );
        }
        return null;
    }

    /**
     * Redirect the user to the given URL with a 302 response
     * 
     * @param request
     *            the HTTP Request
     * @param response
     *            the HTTP Response
     * @param url
     *            the url to redirect to
     */
    @SuppressWarnings( "unchecked" )
    public static void redirectWithCookies( HttpServletRequest request, HttpServletResponse response, String url ) {
        response.setStatus( HttpServletResponse.SC_MOVED_TEMPORARILY );
        response.setHeader( "Location", url );
    }

    /**
     * Checks a url to see if it has the same path and parameters as another.
     * 
     * @param u1
     *            url for compare
     * @param u2
     *            url for compare
     * @return true if the urls have the same path and parameters
     */
    public static boolean compareURL( String u1, String u2 ) {
        int l1 = u1.indexOf( '?' );
        int l2 = u2.indexOf( '?' );

        if ( l1 != l2 )
            return false;

        if ( l1 > 0 ) {
            String u1path = u1.substring( 0, l1 );
            String u2path = u2.substring( 0, l2 );
            if ( u1path.equals( u2path ) ) {
                Map u1params = StringUtil.createNVMap( u1.substring( l1 + 1 ), "&" );
                Map u2params = StringUtil.createNVMap( u2.substring( l1 + 1 ), "&" );
                return u1params.equals( u2params );
            }
            return false;
        }
        return u1.equals( u2 );
    }

    /**
     * Encode the url
     * 
     * @param s
     *            the url
     * @return the encoded url
     */
    public static String encode( String s ) {
        try {
            return URLEncoder.encode( s, DEFAULT_ENCODING );
        } catch ( UnsupportedEncodingException ex ) {
            // default ecoding is valid, so not possible
            return s;
        }
    }

    /**
     * Decode the url
     * 
     * @param s
     *            the url
     * @return the decoded url
     */
    public static String decode( String s ) {
        try {
            return URLDecoder.decode( s, DEFAULT_ENCODING );
        } catch ( UnsupportedEncodingException ex ) {
            // default ecoding is valid, so not possible
            return s;
        }

    }

    /**
     * Encode the uri.
     * 
     * @param uri
     *            the uri
     * @return the encoded uri
     */
    public static String encodeURI( String uri ) {
        return URIUtil.encode( uri );
    }

    /**
     * Decode the uri.
     * 
     * @param uri
     *            the uri
     * @return the decoded uri
     */
    public static String decodeURI( String uri ) {
        return URIUtil.decode( uri );
    }

    /**
     * Creates the URL.
     * 
     * @param fileName
     *            the file name
     * @return the URL
     * @throws Exception
     *             thrown if no URL can be created
     */
    public static URL createURL( String fileName ) throws Exception {
        URL url = null;
        try {
            url = new URL( fileName );
        } catch ( MalformedURLException ex ) {// check if file
            File f = new File( fileName );
            try {
                String path = f.getAbsolutePath();
                // Convert platform separators and make the path absolute so
                // it forms a valid file URL.
                String fs = System.getProperty( "file.separator" );
                if ( fs.length() == 1 ) {
                    char sep = fs.charAt( 0 );
                    if ( sep != '/' )
                        path = path.replace( sep, '/' );
                    if ( path.charAt( 0 ) != '/' )
                        path = '/' + path;
                }
                path = "file://" + path;
                url = new URL( path );
            } catch ( MalformedURLException e ) {
                throw new Exception( "Cannot create url for " + fileName );
            }
        }
        return url;
    }

    /**
     * Serialize cookie.
     * 
     * @param cookie
     *            the cookie
     * @return the string
     */
    public static String SerializeCookie( Cookie cookie ) {
        String sDomain = cookie.getDomain();
        String sName = cookie.getName();
        String sValue = cookie.getValue();
        String sPath = cookie.getPath();
        int maxAge = cookie.getMaxAge();
        boolean bSecure = cookie.getSecure();

        StringBuffer sCookie = new StringBuffer();

        sCookie.append( sDomain );
        sCookie.append( DELIMITER );
        sCookie.append( sName );
        sCookie.append( DELIMITER );
        sCookie.append( sValue );
        sCookie.append( DELIMITER );
        sCookie.append( sPath );
        sCookie.append( DELIMITER );
        if ( maxAge > -1 )
            sCookie.append( String.valueOf( maxAge ) );
        else
            sCookie.append( "null" );

        sCookie.append( DELIMITER );
        sCookie.append( Boolean.toString( bSecure ) );

        return sCookie.toString();
    }

    /**
     * Deserialize cookie.
     * 
     * @param sCookie
     *            the serialized cookie
     * @return servlet cookie
     */
    public static Cookie DeserializeCookie( String sCookie ) {
        Cookie cookie = null;
        int nDelim1 = sCookie.indexOf( DELIMITER, 0 );

        if ( nDelim1 > 0 ) {
            int nDelim2 = sCookie.indexOf( DELIMITER, nDelim1 + 1 );
            int nDelim3 = sCookie.indexOf( DELIMITER, nDelim2 + 1 );
            int nDelim4 = sCookie.indexOf( DELIMITER, nDelim3 + 1 );
            int nDelim5 = sCookie.indexOf( DELIMITER, nDelim4 + 1 );
            String sDomain = sCookie.substring( 0, nDelim1 );
            String sName = sCookie.substring( nDelim1 + 1, nDelim2 );
            String sValue = sCookie.substring( nDelim2 + 1, nDelim3 );
            String sPath = sCookie.substring( nDelim3 + 1, nDelim4 );
            String sExpires = sCookie.substring( nDelim4 + 1, nDelim5 );
            String sSecure = sCookie.substring( nDelim5 + 1 );

            int dExpires = -1;
            try {
                dExpires = Integer.parseInt( sExpires );
            } catch ( Exception eParse ) {
            }

            cookie = new Cookie( sName, sValue );

            if ( !sDomain.equals( "null" ) )
                cookie.setDomain( sDomain );
            if ( !sPath.equals( "null" ) )
                cookie.setPath( sPath );
            cookie.setMaxAge( dExpires );
            cookie.setSecure( Boolean.valueOf( sSecure ) );
        }
        return cookie;
    }

    /**
     * Get the server URL (protocol://host:port) for this request.
     * 
     * @param request
     *            the request
     * @return a server URL.
     */
    public static final String getServerURL( HttpServletRequest request ) {
        String requestedURL = request.getRequestURL().toString();
        return requestedURL.substring( 0, requestedURL.length() - request.getRequestURI().length() );
    }

    /**
     * Builds the service url for a POST, since request.getRequestURI does not
     * contain any of the parameters.
     * 
     * @param request
     *            the request.
     * @return url containing request parameters.
     */
    @SuppressWarnings( "unchecked" )
    public static String getServiceURLFromPost( HttpServletRequest request ) {
        String server = WebUtil.getServerURL( request );
        StringBuffer sb = new StringBuffer();
        sb.append( server );
        sb.append( request.getRequestURI() );
        Map parameters = new HashMap();
        Enumeration e = request.getParameterNames();
        String name;
        while ( e.hasMoreElements() ) {
            name = (String) e.nextElement();
            parameters.put( name, encode( request.getParameter( name ) ) );
        }
        // strip out ticket and sniffer params
        parameters.remove( "ticket" );
        parameters.remove( "sniffer" );

        if ( parameters.size() > 0 ) {
            sb.append( "?" );
            sb.append( StringUtil.makeNVList( parameters, "&" ) );
        }

        return encode( sb.toString() );
    }

    /**
     * Returns the domain information from a url
     * 
     * @param url
     * @return the host part starting at its first '.', or "" on errors
     */
    public static final String getDomain( String url ) {
        String domain = "";
        try {
            URL u = new URL( url );
            domain = u.getHost();
            if ( domain != null ) {
                int idx = domain.indexOf( '.' );
                if ( idx != -1 )
                    domain = domain.substring( idx );
            }
        } catch ( Exception e ) {
            // ignore errors
        }
        return domain;
    }
}
