/*
 * Encrypts text as UTF-8 with AES in ECB mode with PKCS5 padding under the class's key, and
 * returns the result as Base64 behind the "{AES}" prefix. decrypt accepts only prefixed values,
 * while decryptDES reads unprefixed Base64 with DES and its own key. Every cipher or Base64
 * failure surfaces as the checked CryptoException.
 */
package com.im.ijcs.api.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of credentials kept in preferences and connection files. The same input always gives
 * the same output. Values written by older versions were DES encrypted; they can still be read.
 */
public final class CryptoUtils {

    /**
     * Lets isAES tell AES values apart from DES values, which carry no prefix.
     */
    private static final String AES_PREFIX = "{AES}";
    private static final byte[] AES_KEY = "ijc-connections!".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DES_KEY = "ijc-conn".getBytes(StandardCharsets.US_ASCII);

    private CryptoUtils() {
    }

    public static String encrypt(String text) throws CryptoException {
        // A 5-byte password pads to one 16-byte block, which Base64 turns into 24 characters after
        // the prefix. A 16-byte password pads to 32 bytes and gives 44 characters.
        return AES_PREFIX + Base64.getEncoder().encodeToString(
                crypt("AES", AES_KEY, Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) throws CryptoException {
        // isAES checks for null, so null gives CryptoException rather than NullPointerException.
        if (!isAES(encrypted)) {
            throw new CryptoException("Not an AES encrypted value");
        }
        return decode("AES", AES_KEY, encrypted.substring(AES_PREFIX.length()));
    }

    public static boolean isAES(String value) {
        return value != null && value.startsWith(AES_PREFIX);
    }

    /**
     * There is no prefix check here: an "{AES}" value fails Base64 decoding at the brace and ends
     * as CryptoException.
     */
    public static String decryptDES(String encrypted) throws CryptoException {
        return decode("DES", DES_KEY, encrypted);
    }

    private static String decode(String algorithm, byte[] key, String base64) throws CryptoException {
        try {
            return new String(crypt(algorithm, key, Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            throw new CryptoException(ex);
        }
    }

    /**
     * ECB uses no IV, so nothing beyond the key and the data has to be stored. A key of the wrong
     * length for the algorithm fails in init with InvalidKeyException. A wrong key usually fails
     * on decryption with BadPaddingException; both are GeneralSecurityExceptions.
     */
    private static byte[] crypt(String algorithm, byte[] key, int mode, byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException ex) {
            throw new CryptoException(ex);
        }
    }

    public static final class CryptoException extends Exception {

        public CryptoException(String message) {
            super(message);
        }

        public CryptoException(Throwable cause) {
            super(cause);
        }
    }
}
