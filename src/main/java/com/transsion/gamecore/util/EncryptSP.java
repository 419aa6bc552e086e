/*
 * Stores strings in a private preferences file, with each key replaced by MD5Utils.md5 of it and
 * each value encrypted by DataParse.encrypt. Ints and booleans are stored as their text through
 * putString and parsed again on read. init must run before any other call, since every method uses
 * sp.
 */
package com.transsion.gamecore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences whose keys are stored as MD5 and whose values are stored encrypted
 * (DataParse format). A value that cannot be read back gives the default.
 */
public final class EncryptSP {

    /**
     * Volatile, so a file set by init on one thread is seen by readers on other threads.
     */
    private static volatile SharedPreferences sp;

    /**
     * Using the application context means the stored reference does not keep an Activity alive.
     */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("gamecore_esp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        // Reads with a null default, so an absent key can be told apart from a stored value.
        String value = sp.getString(MD5Utils.md5(key), null);
        if (value == null) {
            return def;
        }
        try {
            return DataParse.decrypt(value);
        } catch (Exception e) {
            // A value that cannot be decrypted gives def, e.g. one written under another key or
            // one altered in the file.
            return def;
        }
    }

    public static void putString(String key, String value) {
        if (value == null) {
            // Putting null deletes the entry, so a later getString returns the caller's default.
            remove(key);
            return;
        }
        try {
            // apply writes the file in the background. If encryption fails, the catch below logs
            // it and the old value stays.
            sp.edit().putString(MD5Utils.md5(key), DataParse.encrypt(value)).apply();
        } catch (Exception e) {
            GameSDKUtils.LOG.e("EncryptSP put failed: " + e);
        }
    }

    public static int getInt(String key, int def) {
        String value = getString(key, null);
        // Text that is not an int makes parseInt throw NumberFormatException, e.g. text written
        // with putString under the same key.
        return value == null ? def : Integer.parseInt(value);
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        // parseBoolean gives true only for "true" in any case, so any other stored text reads as
        // false.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public static void remove(String key) {
        sp.edit().remove(MD5Utils.md5(key)).apply();
    }
}
