/*
 * Holds the request code WebViewActivity answers with and the bid address, a mutable static that
 * tests and publishers overwrite before loading.
 */
package com.ralvotix.mobad;

public class Constants {
    /**
     * Request code under which WebViewActivity hands control back to a host that gave no intent.
     */
    public static final int WEB_VIEW_ACTIVITY_REQUEST_CODE = 1001;

    /**
     * The ad server's bid address. It defaults to the stand-in ad server on this machine; a
     * publisher or a run sets it to the server it uses.
     */
    public static String AD_SERVER_URL = "http://localhost:8080/bid";
}
