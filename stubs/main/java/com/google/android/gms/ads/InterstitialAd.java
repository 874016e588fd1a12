// Plain stand-in for the Google Mobile Ads interstitial, only named as a field type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
