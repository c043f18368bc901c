/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no network and no ad server.
 * Initialisation completes, every interstitial loads as a plain ad, and showing an ad only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * Initialises nothing and only posts the callback with an empty status; the real one
     * initialises the SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
