package com.ralvotix.mobad.util;

import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta$Image;

/**
 * A custom util object to validate image.
 */
public class ImageValidator {
    /**
     * Checks that the image has a url, a width and a height.
     */
    public static boolean isValidImage(BidResponse$Ad$MaterialMeta$Image image) {
        // The image itself must not be null, since its url field is read directly.
        return !isNullOrEmpty(image.url)
                && image.width != 0
                && image.height != 0;
    }

    /**
     * Checks if the given text is null or empty.
     */
    public static boolean isNullOrEmpty(String text) {
        // A string of only spaces is not empty here.
        if (text == null || text.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Checks if the given Object is null.
     */
    public static boolean isNull(Object object) {
        if (object == null)
            return true;
        else
            return false;
    }
}
