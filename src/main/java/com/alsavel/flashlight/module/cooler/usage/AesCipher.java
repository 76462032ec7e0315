/*
 * Encrypts and decrypts byte arrays with AES under a key derived from a string seed, so the same
 * seed on both sides gives the same key. Each public call hashes the seed first. A private
 * overload then builds a new key spec and cipher and processes the whole input in one doFinal
 * call.
 */
package com.alsavel.flashlight.module.cooler.usage;

import android.os.Build;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * These static fields are shared by all calls and overwritten on every encrypt or decrypt, so
     * they hold only the most recent key and ciphers.
     */
    private static SecretKeySpec keySpec;
    private static byte[] key;

    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    public static byte[] encrypt(String seed, byte[] cleartext) throws Exception {
        key = getRawKey(seed.getBytes());
        return encrypt(key, cleartext);
    }

    public static byte[] decrypt(String seed, byte[] encrypted) throws Exception {
        key = getRawKey(seed.getBytes());
        return decrypt(key, encrypted);
    }

    // Derives a deterministic 128-bit AES key from the seed: the first 16 bytes of its SHA-256
    private static byte[] getRawKey(byte[] seed) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
    }


    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        keySpec = new SecretKeySpec(raw, "AES");
        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return encryptCipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        keySpec = new SecretKeySpec(raw, "AES");
        decryptCipher = Cipher.getInstance("AES");
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        return decryptCipher.doFinal(encrypted);
    }

}
