// Stand-in for Google Mobile Ads' reward (an ad service that can't be had here).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
