package com.valvolin.common.imageselector.ucrop.model;

/**
 * What the source image's EXIF data says about how to show it: its orientation tag, the rotation
 * in degrees and the mirroring (1 or -1) that follow from it. Handed to BitmapLoadCallback with
 * the loaded bitmap.
 */
public class ExifInfo {

    private final int mExifOrientation;
    private final int mExifDegrees;
    private final int mExifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        mExifOrientation = exifOrientation;
        mExifDegrees = exifDegrees;
        mExifTranslation = exifTranslation;
    }

    public int getExifOrientation() {
        return mExifOrientation;
    }

    public int getExifDegrees() {
        return mExifDegrees;
    }

    public int getExifTranslation() {
        return mExifTranslation;
    }
}
