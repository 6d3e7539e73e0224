/*
 * Robolectric tests for two util helpers. isExternalStorageWritable must be true only for
 * MEDIA_MOUNTED, not for read-only or removed media. isValidImage must reject an Image until its
 * url, width and height are all set.
 */
package com.ralvotix.mobad.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta$Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void externalStorageIsWritableOnlyWhenMounted() {
        // ShadowEnvironment sets the state that Environment.getExternalStorageState reports for
        // the rest of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(ExternalStorageState.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(ExternalStorageState.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(ExternalStorageState.isExternalStorageWritable());
    }

    @Test
    public void imageWithoutUrlOrSizeIsInvalid() {
        // Each step sets one more field, so each false shows that the fields set so far are not
        // enough on their own.
        BidResponse$Ad$MaterialMeta$Image image = new BidResponse$Ad$MaterialMeta$Image();
        assertFalse(ImageValidator.isValidImage(image));
        image.url = "http://ads.test/a.png";
        assertFalse(ImageValidator.isValidImage(image));
        image.width = 90;
        assertFalse(ImageValidator.isValidImage(image));
        image.height = 160;
        assertTrue(ImageValidator.isValidImage(image));
    }
}
