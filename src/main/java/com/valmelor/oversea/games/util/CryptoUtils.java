/*
 * digest hashes the UTF-8 bytes with MD5 and writes each of the 16 bytes as two lowercase hex
 * digits. %02x keeps leading zeros and prints a negative byte unsigned, so 0x0a gives "0a" and -1
 * gives "ff".
 */
package com.valmelor.oversea.games.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * @return the MD5 digest of the UTF-8 text, as 32 hex digits.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
