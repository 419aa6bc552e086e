// Stand-in for the maker's Athena analytics library (com.transsion.ga): prints what it is given.
package com.transsion.ga;

public final class AthenaAnalytics {

    // Not a compile-time constant, so reading it loads this class.
    public static int MODE_NORMAL = 0;

    public static void setAccount(short type, String account) {
        System.out.println("AthenaAnalytics.setAccount(" + type + ", " + account + ")");
    }
}
