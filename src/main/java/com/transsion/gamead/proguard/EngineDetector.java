/*
 * Guesses which game engine the app is built on and returns "Cocos", "Unity" or "Other". It first
 * probes for engine classes by name, then by a direct field access on the Unity activity class.
 * Only if every probe fails does it scan file names in the app's native library directory.
 */
package com.transsion.gamead.proguard;

import com.transsion.core.CoreUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public final class EngineDetector {

    public static String detectEngine() {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            return "Cocos";
        } catch (final ClassNotFoundException e) {
            try {
                Class.forName("com.cocos.lib.CocosActivity");
                return "Cocos";
            } catch (final ClassNotFoundException e1) {
                try {
                    Class.forName("com.unity3d.player.UnityPlayer");
                    return "Unity";
                } catch (final ClassNotFoundException e2) {
                    try {
                        // Keeps the catch below legal; the field access checks for the Unity activity class.
                        if (false) {
                            throw (ClassNotFoundException) null;
                        }
                        // Reading the field forces UnityPlayerActivity to be resolved at runtime;
                        // if that class is absent this throws NoClassDefFoundError, which the
                        // catch below turns into the file scan.
                        int probe = UnityPlayerActivity.n;
                        return "Unity";
                    } catch (final ClassNotFoundException | NoClassDefFoundError e3) {
                        File dir = new File(CoreUtil.getContext().getApplicationInfo().nativeLibraryDir);
                        String[] files = dir.list();
                        if (files != null) {
                            // Files are checked in the order list() returns them and the first
                            // match wins; a null list falls through to "Other".
                            for (String fileName : files) {
                                if ("libgame.so".equals(fileName) || "libcocos.so".equals(fileName)) {
                                    return "Cocos";
                                }
                                if ("libunity.so".equals(fileName)) {
                                    return "Unity";
                                }
                            }
                        }
                    }
                }
            }
        }
        return "Other";
    }
}
