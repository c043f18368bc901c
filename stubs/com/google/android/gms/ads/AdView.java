/* Part of the stand-in for Google Mobile Ads (see MobileAds): a plain view where the banner goes. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, where the real AdView fetches a banner.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner ad requested");
    }
}
