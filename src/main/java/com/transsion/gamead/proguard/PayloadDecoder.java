package com.transsion.gamead.proguard;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data of a va_sdk_config.json message: Base64 of AES/ECB/PKCS5Padding cipher text, under the
 * AES key whose bytes the Base64 key carries (16, 24 or 32 bytes).
 */
public final class PayloadDecoder {
    public static byte[] decode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"));
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
