// Stand-in for the Google Mobile Ads SDK (an ads service, not rebuilt): only what MainActivity calls.
package com.google.android.gms.ads;

/** Told how an ad load went. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
