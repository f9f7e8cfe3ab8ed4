// Stand-in for Google Mobile Ads' load error (an ad service that can't be had here); never raised.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
