/*
 * Checks that ImageParameters, put as a Parcelable into a Bundle, keeps all three of its fields
 * after the Bundle is written to a Parcel and read back, as saved instance state is.
 */
package com.alsavel.flashlight.module.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageParametersTest {

    @Test
    public void survivesAParcelInsideSavedState() {
        ImageParameters params = new ImageParameters();
        params.isPortrait = true;
        params.displayOrientation = 90;
        params.screenRotation = 270;
        Bundle state = new Bundle();
        state.putParcelable("image_info", params);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or readBundle starts at the end of the
        // written data.
        parcel.setDataPosition(0);
        // The bundle uses this class loader to find ImageParameters when getParcelable unpacks it.
        Bundle restored = parcel.readBundle(ImageParameters.class.getClassLoader());
        parcel.recycle();

        ImageParameters back = (ImageParameters) restored.getParcelable("image_info");
        assertTrue(back.isPortrait);
        assertEquals(90, back.displayOrientation);
        assertEquals(270, back.screenRotation);
    }
}
