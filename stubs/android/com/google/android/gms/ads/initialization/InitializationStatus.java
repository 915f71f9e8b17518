// Stand-in for Mobile Ads: the initialization status (nothing to report).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
