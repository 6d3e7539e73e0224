/*
 * Fixed integer codes an ad listener's onError receives, one for each way loading can fail.
 */
package com.ralvotix.mobad;

/**
 * Error codes handed to a listener's onError.
 */
public class AdError {
    public static final int NETWORK_UNAVAILABLE = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int NO_AD = 3;
    public static final int RESPONSE_ERROR = 4;
    public static final int IMAGE_DOWNLOAD_ERROR = 5;
}
