// Stand-in for Google's Mobile Ads SDK (not served by any registry here): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
