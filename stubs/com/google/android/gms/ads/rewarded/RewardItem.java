// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardItem (passed to the reward listener, never read).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
