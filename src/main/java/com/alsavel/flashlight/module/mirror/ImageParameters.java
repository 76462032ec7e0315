package com.alsavel.flashlight.module.mirror;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Orientation of the mirror preview, kept in saved state across a re-creation.
 */
public class ImageParameters implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ImageParametersCreator();

    public boolean isPortrait;
    public int displayOrientation;
    public int screenRotation;

    public ImageParameters() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    ImageParameters(Parcel in) {
        isPortrait = in.readByte() != 0;
        displayOrientation = in.readInt();
        screenRotation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPortrait ? 1 : 0));
        dest.writeInt(displayOrientation);
        dest.writeInt(screenRotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
