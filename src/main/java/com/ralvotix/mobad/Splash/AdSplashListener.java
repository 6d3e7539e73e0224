package com.ralvotix.mobad.Splash;

/**
 * Splash ad events, each handed the AdSplash it came from.
 */
public interface AdSplashListener {
    void onAdExposure(AdSplash AdSplash);

    void onAdClicked(AdSplash AdSplash);

    void onAdSkip(AdSplash AdSplash);

    void onAdFinished(AdSplash AdSplash);

    void onError(AdSplash AdSplash, int code);
}
