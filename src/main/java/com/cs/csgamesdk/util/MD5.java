/*
 * Turns a string's UTF-8 bytes or a file's contents into a 32-character lower-case hex MD5 digest,
 * answering "" on any failure.
 */
package com.cs.csgamesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 digests (also the master SDK's MD5).
 */
public class MD5 {

    public static String getMD5(String str) {
        // A null input gives "", the same as a failed digest, so callers can't tell the two apart.
        if (str == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so a large file never has to fit in memory at once.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps a negative byte from sign-extending, so byte -1 becomes
            // "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
