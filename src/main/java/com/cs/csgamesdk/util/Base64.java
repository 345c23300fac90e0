/*
 * encode writes standard padded Base64; decode uses the MIME decoder, so line breaks and
 * non-alphabet characters are skipped.
 */
package com.cs.csgamesdk.util;

/**
 * Standard Base64 (RFC 4648) over java.util.Base64.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
