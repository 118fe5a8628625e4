package com.google.android.gms.ads;

/**
 * Stand-in for the ad services' request: ad services are not rebuilt here, so it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // Builds an empty request; the real Builder can also add keywords before building.
            return new AdRequest();
        }
    }
}
