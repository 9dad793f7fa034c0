// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad ever loads.
package com.google.android.gms.ads;

/**
 * Ad events. Every method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
