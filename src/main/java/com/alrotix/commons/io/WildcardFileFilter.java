/*
 * Matches file names against a mask in which star matches any run of characters and question mark
 * matches exactly one, and directories always pass. In case-insensitive mode, both the mask and
 * the name are lowercased with the English locale before matching.
 */
package com.alrotix.commons.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Filter class that accepts wildcard input.
 */
public class WildcardFileFilter implements FilenameFilter {
 public static final char eMulti = '*';

 public static final char eSingle = '?';

 private String _mask;

 private char[] mMask;

 private boolean mCaseSensitive;

 public WildcardFileFilter( String mask, boolean caseSensitive ) {
  _mask = mask;

  mCaseSensitive = caseSensitive;
  if ( mCaseSensitive ) {
   mMask = mask.toCharArray();
  } else {
   mMask = mask.toLowerCase( Locale.ENGLISH ).toCharArray();
  }
 }

 /**
  * Tests whether a string has any of the wildcard symbols.
  */
 public boolean IsWild( String pattern ) {
  return ( pattern.indexOf( eMulti ) >= 0 || pattern.indexOf( eSingle ) >= 0 );
 }

 public String getMask() {
  return _mask;
 }

 public boolean accept( File file, String name ) {
  if ( new File( file, name ).isDirectory() ) {
   return true;
  }
  if ( mCaseSensitive ) {
   return Matches( name.toCharArray(), 0, 0 );
  } else {
   return Matches( name.toLowerCase( Locale.ENGLISH ).toCharArray(), 0, 0 );
  }
 }

 /**
  * Recursively matches check from chIndex against the mask from maIndex. A match succeeds only
  * when the mask and the name are used up together.
  */
 public final boolean Matches( char[] check, int maIndex, int chIndex ) {
  if ( maIndex == mMask.length ) {
   return ( chIndex == check.length );
  }
  switch ( mMask[maIndex] ) {
   case eMulti:
    // Star tries every split, from empty up to the rest of the name. With mask a*c on abc, star
    // first takes nothing and fails on c against b, then takes b and reaches both ends.
    for ( int i = chIndex; i <= check.length; i++ ) {
     if ( Matches( check, maIndex + 1, i ) ) {
      return true;
     }
    }
    return false;
   case eSingle:
    return ( ( chIndex != check.length ) && Matches( check, maIndex + 1, chIndex + 1 ) );
   default:
    return ( ( chIndex != check.length ) && ( mMask[maIndex] == check[chIndex] ) && Matches( check, maIndex + 1, chIndex + 1 ) );
  }
 }
}
