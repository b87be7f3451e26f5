// Stand-in for Google Mobile Ads' AdListener: the callbacks that the app overrides, doing nothing.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
