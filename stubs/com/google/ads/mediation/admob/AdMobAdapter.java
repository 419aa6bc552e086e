// Stand-in for AdMob's com.google.ads.mediation.admob.AdMobAdapter (used only as a class literal).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
