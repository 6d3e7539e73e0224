/*
 * Callbacks an AdSplash raises as its ad is exposed, clicked, skipped or finished, or when it
 * fails with an AdError code.
 */
package com.ralvotix.mobad.Splash;

/**
 * Splash ad events, each handed the AdSplash it came from.
 */
public interface AdSplashListener {
    void onAdExposure(AdSplash adSplash);

    void onAdClicked(AdSplash adSplash);

    void onAdSkip(AdSplash adSplash);

    void onAdFinished(AdSplash adSplash);

    void onError(AdSplash adSplash, int code);
}
