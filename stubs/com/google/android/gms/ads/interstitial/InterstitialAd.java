/* Stand-in for Google Mobile Ads' interstitial (not served here): it never loads, so nothing is ever shown. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) { }

    public abstract void show(Activity activity);
}
