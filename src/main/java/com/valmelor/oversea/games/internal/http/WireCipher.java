/*
 * Turns protocol text into one Base64 string and back. aesEncrypt draws a fresh random 16-byte IV
 * on every call, encrypts the UTF-8 bytes and puts the IV in front. aesDecrypt splits that same
 * layout apart again. Because the IV differs each time, encrypting the same text twice gives
 * different output.
 */
package com.valmelor.oversea.games.internal.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire protocol's encryption: AES/CBC/PKCS5Padding under the protocol key, a random IV in
 * front of the cipher text, the whole as Base64 text without line breaks.
 */
public final class WireCipher {

    private static final byte[] KEY = "vo9S2kQ7xLm4Tb1R".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Equal to the AES block size, which CBC requires as the IV length.
     */
    private static final int IV_SIZE = 16;

    private WireCipher() {
    }

    public static String aesEncrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Bytes 0 to 15 hold the IV and the rest is cipher text. For 5 bytes of plain text,
            // padding gives one 16-byte block, so the message is 32 bytes and 44 Base64
            // characters.
            byte[] message = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, message, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, message, IV_SIZE, encrypted.length);
            return Base64.encodeToString(message, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IllegalArgumentException when the text is not a message of this protocol.
     */
    public static String aesDecrypt(String cipherText) {
        try {
            byte[] message = Base64.decode(cipherText, Base64.NO_WRAP);
            // 16 bytes or fewer leaves no cipher text after the IV; a real message has at least
            // one block, so 32 bytes or more.
            if (message.length <= IV_SIZE) {
                throw new IllegalArgumentException("Not an encrypted message.");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(message, 0, IV_SIZE));
            byte[] plain = cipher.doFinal(message, IV_SIZE, message.length - IV_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // Bad padding or a length off the block size arrives here and becomes
            // IllegalArgumentException; Base64.decode already throws that type for malformed text,
            // so callers catch one type.
            throw new IllegalArgumentException("Not an encrypted message.", e);
        }
    }
}
