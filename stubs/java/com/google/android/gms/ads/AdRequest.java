package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request: the stand-in AdView loads nothing, so it carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
