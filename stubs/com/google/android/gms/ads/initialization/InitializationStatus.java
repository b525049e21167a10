// Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener once the service is up
// (no network; there are no adapters to report on).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
