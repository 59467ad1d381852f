package com.alrotix.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * The Class Utils contains a collection of small utilities
 * 
 */
public class Utils {

    /**
     * Returns a random UUID as a String
     * 
     * @return the random UUID string
     */
    public static String getUniqueID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Given a list of objects and an object to check if list contains obj
     * 
     * @param obj
     *            the obj
     * @param list
     *            the list
     * @return if list contains obj
     */
    public static boolean contains( Object obj, Object[] list ) {
        if ( list == null )
            return false;
        boolean isNull = obj == null;
        for ( int x = 0; x < list.length; x++ ) {
            Object item = list[x];
            if ( item == null ) {
                if ( isNull )
                    return true;
            } else if ( item.equals( obj ) )
                return true;
        }
        return false;
    }

    /**
     * Gets the final class name
     * 
     * @param o
     *            the object
     * @return the final class name
     */
    public static final String getFinalClassName( Object o ) {
        String name = null;
        if ( o != null )
            name = getFinalClassName( o.getClass() );
        return name;
    }

    /**
     * Gets the final class name.
     * 
     * @param c
     *            the class
     * @return the final class name
     */
    @SuppressWarnings( "unchecked" )
    public static final String getFinalClassName( Class c ) {
        if ( c == null )
            return null;
        String fullClassName = c.toString();
        // get rid of packages
        int dot = fullClassName.lastIndexOf( "." );
        String className = fullClassName.substring( dot + 1 );

        // get rid of $ for inner classes
        if ( ( dot = className.indexOf( "$" ) ) > 0 )
            className = className.substring( dot + 1 );
        return className;
    }

    @SuppressWarnings( "unchecked" )
    public static Map translateMap( Map data, Map translate, Class mapType ) throws Exception {
        Map out = (Map) mapType.newInstance();
        out.putAll( data );
        Iterator i = translate.entrySet().iterator();
        while ( i.hasNext() ) {
            Entry e = (Entry) i.next();
            String oldKey = (String) e.getKey();
            String newKey = (String) e.getValue();
            String value = (String) data.get( oldKey );
            out.put( newKey, value );
            out.remove( oldKey );
        }
        return out;
    }

    @SuppressWarnings( "unchecked" )
    public static Map buildParamMapFromKey( Map props, String prefix ) {
        Entry entry = null;
        int len = prefix.length();
        Map parms = new HashMap();
        String key = null;
        Object value = null;
        Iterator e = props.entrySet().iterator();

        while ( e.hasNext() ) {
            entry = (Entry) e.next();
            key = (String) entry.getKey();
            // only keys with the prefix and no further '.' after it are taken
            if ( key.startsWith( prefix ) && key.indexOf( '.', len + 1 ) <= 0 ) {
                value = entry.getValue();
                key = key.substring( len );
                if ( !key.equals( "" ) )
                    parms.put( key, value );
            }
        }
        return parms;
    }

    /**
     * Combines an array of arrays into one single array
     * 
     * @param arrays
     *            the arrays
     * @return the combined array
     */
    public static Object[] combineArrays( Object[] arrays ) {
        int totalSize = 0, offset = 0;

        for ( int i = 0; i < arrays.length; i++ )
            totalSize += ( (Object[]) arrays[i] ).length;

        Object[] result = new Object[totalSize];

        for ( int i = 0; i < arrays.length; i++ ) {
            Object[] currArray = (Object[]) arrays[i];
            System.arraycopy( currArray, 0, result, offset, currArray.length );
            offset += currArray.length;
        }
        return result;
    }

    /**
     * Creates a new array of the given type holding each item of the src
     * array only once. The order of the items is not kept.
     * 
     * @param src
     *            the src array
     * @param arrayType
     *            the array type (String, Integer, etc...
     * @return the dup-free array
     */
    public static Object[] removeDuplicates( Object[] src, Class arrayType ) {
        Set s = new HashSet( Arrays.asList( src ) );
        Object[] arrType = (Object[]) Array.newInstance( arrayType, s.size() );
        return s.toArray( arrType );
    }

    /**
     * Given an InputStream, read bytes and return an object
     * 
     * @param input
     *            the stream to read from
     * @return Object the deserialized object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object getSerializedObject( InputStream input ) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream( input );
        return in.readObject();
    }

    /**
     * Given an OutputStream serialize the given object to the stream using
     * standard Java serialization mechanisms
     * 
     * @param stream
     *            the stream to write to
     * @param object
     *            the object
     * @throws IOException
     */
    public static void serializeObject( OutputStream stream, Object object ) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream( stream );
        out.writeObject( object );
    }

    /**
     * Given an array of bytes return an object
     * 
     * @param bytes
     *            the serialized bytes
     * @return Object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object getSerializedObject( byte[] bytes ) throws IOException, ClassNotFoundException {
        return getSerializedObject( new ByteArrayInputStream( bytes ) );
    }

    /**
     * Given an object, serialize it into an array of bytes
     * 
     * @param object
     *            the object
     * @return byte[] the serialized representation
     * @throws IOException
     */
    public static byte[] serializeObject( Object object ) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Utils.serializeObject( bytes, object );
        return bytes.toByteArray();
    }

    /**
     * Given a throwable, return the stack trace as a String
     * 
     * @param ex
     *            the Throwable
     * @return the stack trace as a String
     */
    public static String getStackTraceAsString( Throwable ex ) {
        if ( ex == null )
            return "No stack information given";
        StringWriter out = new StringWriter();
        PrintWriter exception = new PrintWriter( out );
        ex.printStackTrace( exception );
        return out.toString();
    }

    /**
     * Search the array for the element, returns the index, strarting at
     * startIndex
     * 
     * @param array
     * @param objectToFind
     * @param startIndex
     * @return the index of the element, or -1 if not found
     */
    public static int indexOf( Object[] array, Object objectToFind, int startIndex ) {
        if ( array == null )
            return -1;
        if ( startIndex < 0 ) {
            startIndex = 0;
        }
        int i;
        if ( objectToFind == null ) {
            for ( i = startIndex; i < array.length; i++ ) {
                if ( array[i] == null )
                    return i;
            }
        } else {
            for ( i = startIndex; i < array.length; i++ ) {
                if ( objectToFind.equals( array[i] ) )
                    return i;
            }
        }
        return -1;
    }

}
