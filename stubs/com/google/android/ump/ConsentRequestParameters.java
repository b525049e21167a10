// Stand-in for User Messaging Platform's ConsentRequestParameters: the app asks with the defaults
// (no network).
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
