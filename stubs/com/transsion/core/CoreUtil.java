// Stand-in for the maker's core library (com.transsion.core): holds the application context.
package com.transsion.core;

import android.content.Context;

public final class CoreUtil {

    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
