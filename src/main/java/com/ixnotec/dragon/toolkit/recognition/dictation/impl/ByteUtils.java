package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.UnsupportedEncodingException;

/***
 *  Helper class for working with streams of bytes.
 *
 ***/
public final class ByteUtils
{
    /***
     * Creates a correctly encoded string from given bytes.
     *
     * @param byteBuffer encoded bytes.
     * @param offset offset in the byte buffer
     * @param len    number of bytes to decode
     * @param encoding name of the character encoding
     *
     * @return string, or null if it cannot be decoded
     ***/
    public static String decodeString( byte[] byteBuffer, int offset, int len, String encoding )
    {
        String tText = null;

        try
        {
            // A bad offset or len throws IndexOutOfBoundsException, which is not caught here.
            tText = new String( byteBuffer, offset, len, encoding );
        }
        catch ( UnsupportedEncodingException e )
        {
            Logger.warn( "dictation.Util", encoding + " character encoding is not available in your VM. Using UTF-8." );
            try
            {
                tText = new String( byteBuffer, offset, len, "UTF-8" );
            }
            catch ( UnsupportedEncodingException ee )
            {
                // If UTF-8 is also unavailable, null is returned.
                Logger.error( "dictation.Util", " FATAL - using UTF-8." );
            }
        }

        return tText;
    }

    public static int readUnsignedShort( byte[] bufPtr, int offset )
    {
        // Little-endian: the byte at offset is the low byte, e.g. 0x34, 0x12 gives 0x1234.
        int retVal = ( bufPtr[offset + 0] & 0xFF ) | ( ( bufPtr[offset + 1] & 0xFF ) << 8 );

        return retVal;
    }
    
    public static int readInt( byte[] buffer, int offset )
    {
        // Two little-endian shorts make a signed int, so a top byte of 0x80 or more gives a
        // negative value.
        int retVal = ( readUnsignedShort( buffer, offset ) & 0xffff ) | ( ( readUnsignedShort( buffer, offset + 2 ) & 0xffff ) << 16 );
        
        return retVal;
    }

    public static long readUnsignedInt( byte[] bufPtr, int offset )
    {
        // The int shift can make the value negative; the mask below turns it back into 0 to
        // 2^32-1.
        long retVal = ( ( ( bufPtr[offset + 0] & 0xFF ) << 0 ) |
                             ( ( bufPtr[offset + 1] & 0xFF ) << 8 ) |
                             ( ( bufPtr[offset + 2] & 0xFF ) << 16 ) |
                             ( ( bufPtr[offset + 3] & 0xFF ) << 24 ) );

        retVal &= 0xFFFFFFFFl;

        return retVal;

    }

    public static int measureCStringLength( byte[] buf, int offset )
    {
        int c = offset;
        // With no zero byte, the length runs to the end of the buffer.
        while ( ( c < buf.length ) && ( buf[c] != 0 ) )
            c++;
        return c - offset;
    }
}
