/* Part of the stand-in for Google Mobile Ads (see MobileAds). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    /**
     * Never fails and ignores its arguments, and show() below only logs, while the real ad loads
     * over the network and displays full screen.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        Log.i("Ads", "interstitial ad shown");
    }
}
