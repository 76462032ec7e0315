/*
 * Parcelable creator for ImageParameters: the untyped interface methods forward to typed ones that
 * rebuild an instance from a parcel or allocate an empty array of the given size.
 */
package com.alsavel.flashlight.module.mirror;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageParametersCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createImageParameters(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newImageParametersArray(size);
    }

    public ImageParameters createImageParameters(Parcel in) {
        return new ImageParameters(in);
    }

    public ImageParameters[] newImageParametersArray(int size) {
        return new ImageParameters[size];
    }
}
