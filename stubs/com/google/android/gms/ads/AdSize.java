// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the two banner sizes the app picks from.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * These carry no width or height, unlike the SDK's sizes.
     */
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
}
