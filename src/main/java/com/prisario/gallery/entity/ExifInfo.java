package com.prisario.gallery.entity;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import applocker.password.safe.fingerprint.locker.R;

/**
 * The camera fields of an image's EXIF data; each getter gives null when the tag is missing.
 */
public class ExifInfo {
    private ExifInterface exif;

    public static ExifInfo of(String path) {
        ExifInfo info = new ExifInfo();
        try {
            info.exif = new ExifInterface(path);
        } catch (Exception ignored) {
        }
        return info;
    }

    private String get(String tag) {
        return exif == null ? null : exif.getAttribute(tag);
    }

    public String getMake() {
        return get(ExifInterface.TAG_MAKE);
    }

    public String getModel() {
        return get(ExifInterface.TAG_MODEL);
    }

    /** e.g. "f/1.8" */
    public String getAperture() {
        String value = get(ExifInterface.TAG_F_NUMBER);
        return value == null ? null : "f/" + value;
    }

    public String getIso() {
        return get(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
    }

    /** e.g. "4.2 mm" */
    public String getFocalLength(Context context) {
        if (exif == null || get(ExifInterface.TAG_FOCAL_LENGTH) == null) return null;
        return context.getString(R.string.exif_focal_length, exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0));
    }

    /** "Flash" when it fired, "No flash" otherwise. */
    public String getFlash(Context context) {
        if (get(ExifInterface.TAG_FLASH) == null) return null;
        boolean fired = (exif.getAttributeInt(ExifInterface.TAG_FLASH, 0) & 1) != 0;
        return context.getString(fired ? R.string.exif_flash_on : R.string.exif_flash_off);
    }

    /** e.g. "1/120" for short exposures, else seconds. */
    public String getExposureTime() {
        String value = get(ExifInterface.TAG_EXPOSURE_TIME);
        if (value == null) return null;
        try {
            double seconds = Double.parseDouble(value);
            if (seconds > 0 && seconds < 1) return "1/" + Math.round(1 / seconds);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }
}
