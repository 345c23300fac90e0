package com.cs.csgamesdk.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (2048-bit, PKCS#1 v1.5) encryption of the login payloads with the server's public key. The
 * UTF-8 text is cut into blocks of at most 245 bytes; the 256-byte cipher blocks are joined and
 * sent as one Base64 string.
 */
public class RsaTool {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmhhJmLexQt0WeDK/8gP/s9M2NwlMo0EQXNtDt87+Mh3Ie/uxyH+VA7gXgw7DNwFRjGqKEBv2U7FreRVKJCEZSqn4Bq3BSr1i5kCA1Jm3W5TaVK6fPV0jc56guSB2W/ct/kS4jL05GpQL/VIapSGAMFG+4F1lwcNrm/PQZJFn/GyHDHhrgrC6C+xPwB/brbZTzVeksZNvXoaaiZuUZE8FDxORxZRPRzQAgHqxJlLKmVBc+bPZ2HVkIeHvxhsjLF0W9s7DwRp3M3ufjHXj6PdnPa7TEu6uu2kvT8yh72fhQpP3ZxQT6Xk823WgZsMC3ESdD9SpnXoQNvcFMTf3NhL7jQIDAQAB";

    private static final int MAX_BLOCK = 245;

    public static String encrypt(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i += MAX_BLOCK) {
                out.write(cipher.doFinal(bytes, i, Math.min(MAX_BLOCK, bytes.length - i)));
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            Logger.e("RsaTool.encrypt " + e);
            return "";
        }
    }
}
