// Stand-in for the ad service's request (the ad SDK is an outside service, not rebuilt here):
// it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
