// Stand-in for the ad service's listener (the ad SDK is an outside service, not rebuilt here):
// only the callbacks that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
