// Stand-in for Google Mobile Ads' RequestConfiguration: settings applied to every request (no network).
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static class Builder {

        // Test devices only matter to the real ad service; with no network there is nothing to tell.
        public Builder setTestDeviceIds(java.util.List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
