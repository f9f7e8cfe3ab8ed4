// Stand-in for Google Mobile Ads' error (an ad service that can't be had here); never raised.
package com.google.android.gms.ads;

public class AdError {
}
