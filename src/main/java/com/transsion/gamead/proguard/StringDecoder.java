package com.transsion.gamead.proguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The local config files under filesDir/config hold Base64 text (line breaks allowed) of UTF-8
 * JSON. Invalid text throws IllegalArgumentException.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
