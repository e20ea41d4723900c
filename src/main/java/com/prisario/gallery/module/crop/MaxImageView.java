package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

import crop.CropListener;
import crop.LoadListener;

/**
 * Shows a picture filling the view (centre crop); crop() returns exactly the part that is seen,
 * at the view's size.
 */
public class MaxImageView extends AppCompatImageView {
    private static final int MAX_SIZE = 2048;

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Decodes the picture (scaled down to at most 2048 px), turned by rotation degrees. */
    public void loadImage(Context context, Uri uri, int rotation, LoadListener listener) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            listener.onLoadFailed();
            return;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(bitmap);
        listener.onLoadSuccess();
    }

    public void crop(CropListener listener) {
        if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
            listener.onCropFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        listener.onCropSuccess(bitmap);
    }
}
