/*
 * Lets a publisher load an ad, read its id and release it.
 */
package com.ralvotix.mobad;

/**
 * An ad format a publisher can load, identify and release.
 */
public interface Ad {
    void loadAd();

    String getAdId();

    void destroy();
}
