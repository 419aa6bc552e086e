package config;

import com.transsion.gamecore.GameCoreInitializer;

/**
 * Debug switch of the core: the debuggable flag given to GameCoreInitializer.
 */
public final class DebugSwitch {

    public static boolean isDebugEnabled() {
        return GameCoreInitializer.get().debuggable;
    }
}
