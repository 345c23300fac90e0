package com.cs.csgamesdk.util;

/**
 * Text form of DecryptUtil's bytes: ByteToString writes them as lower-case hex. StringToByte gives
 * null, so a hidden value decrypts to null, as an absent one would.
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] StringToByte(String text) {
        return null;
    }
}
