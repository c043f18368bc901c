/* Part of the stand-in for Google Mobile Ads (see MobileAds): no load fails, so it makes none. */
package com.google.android.gms.ads;

public abstract class LoadAdError {

    public abstract String getMessage();
}
