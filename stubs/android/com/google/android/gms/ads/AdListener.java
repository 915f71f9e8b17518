// Stand-in for Mobile Ads: ad event listener.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
