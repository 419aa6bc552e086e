/*
 * Encrypts and decrypts text with AES-GCM under one fixed key. encrypt draws a fresh 12-byte IV
 * and puts it in front of the ciphertext and tag before Base64-encoding. decrypt splits that
 * layout apart again. requestFormat wraps the encrypted JSON of a request object in a
 * GcmEncryptResult. EncryptSP uses the same pair for stored values, and EncryptCB uses decrypt for
 * answers.
 */
package com.transsion.gamecore.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.transsion.gamecore.bean.GcmEncryptResult;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's wire and storage format: Base64 of a 12-byte random IV followed by the AES-GCM
 * ciphertext (128-bit tag) of the UTF-8 text.
 */
public final class DataParse {

    /**
     * The key is the UTF-8 bytes of a constant string, so encrypt and decrypt always agree, both
     * here and across launches.
     */
    private static final SecretKeySpec KEY =
            new SecretKeySpec("gamecore.gcm.k16".getBytes(StandardCharsets.UTF_8), "AES");
    /**
     * One SecureRandom shared by all calls, used only to make IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The request as JSON, encrypted. Null when encryption fails.
     */
    public static GcmEncryptResult requestFormat(Object request) {
        try {
            // Any failure, from JSON conversion or from encryption, is logged and becomes null, so
            // callers must check for null.
            return new GcmEncryptResult(encrypt(new Gson().toJson(request)));
        } catch (Exception e) {
            GameSDKUtils.LOG.e("requestFormat failed: " + e);
            return null;
        }
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        // A new random IV on each call makes the same text encrypt to different output each time,
        // so stored or sent ciphertexts cannot be compared for equality.
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: IV, then ciphertext with the 16-byte tag appended. For a 5-byte text, sealed is
        // 21 bytes and the total is 33 bytes, which becomes 44 Base64 characters; NO_WRAP leaves
        // out line breaks.
        return Base64.encodeToString(ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    public static String decrypt(String data) throws GeneralSecurityException {
        byte[] all = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read from the first 12 bytes of the decoded data. Input shorter than that
        // makes this spec throw IllegalArgumentException, which is unchecked; malformed Base64
        // throws the same way.
        cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, all, 0, 12));
        // doFinal checks the tag. Data that was altered, or sealed under another key, throws
        // AEADBadTagException, a GeneralSecurityException, instead of returning text.
        return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    }
}
