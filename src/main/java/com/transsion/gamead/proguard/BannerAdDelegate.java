package com.transsion.gamead.proguard;

/** Handle of the banner impl of the ad source in force (a BaseBanner). */
public interface BannerAdDelegate {
}
