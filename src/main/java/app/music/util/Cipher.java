/*
 * encode and decrypt are inverses over one fixed key: encode puts a fresh 16-byte IV in front of
 * the AES ciphertext and Base64-encodes both, and decrypt decodes, splits off the IV and decrypts
 * the rest.
 */
package app.music.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the server's payloads (config, count info, game and app lists) and of the parameters the app
 * sends: AES-128/CBC/PKCS5 with a key shared with the server, a random IV in front of the ciphertext, all in
 * Base64 (no line breaks).
 */
public final class Cipher {
    private static final byte[] KEY = "k4r40k3-p4yl04d!".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Cipher() {
    }

    /** Decrypts a payload made by encode. Throws on text that is not such a payload. */
    public static String decrypt(String data) throws GeneralSecurityException {
        // Malformed Base64 throws IllegalArgumentException here rather than
        // GeneralSecurityException.
        byte[] all = Base64.decode(data, Base64.NO_WRAP);
        // A real payload is at least 32 bytes: 16 of IV plus one padded block, because PKCS5
        // always adds at least one byte. Lengths 17 to 31 pass this check but still fail later in
        // doFinal.
        if (all.length <= IV_SIZE) throw new GeneralSecurityException("payload too short");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, IV_SIZE));
        // A wrong key, altered bytes or bad padding show up here as a subclass of
        // GeneralSecurityException.
        byte[] plain = cipher.doFinal(all, IV_SIZE, all.length - IV_SIZE);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Encrypts text; null stays null. */
    public static String encode(String text) throws GeneralSecurityException {
        if (text == null) return null;
        byte[] iv = new byte[IV_SIZE];
        // A fresh IV on each call makes equal texts encrypt differently; for example, 5 bytes of
        // text pad to 16, giving 32 bytes and 44 Base64 characters.
        RANDOM.nextBytes(iv);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[IV_SIZE + encrypted.length];
        System.arraycopy(iv, 0, all, 0, IV_SIZE);
        System.arraycopy(encrypted, 0, all, IV_SIZE, encrypted.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }
}
