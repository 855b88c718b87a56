/*
 * Decodes image files and resources into bitmaps near a requested size, reading only the bounds
 * first to pick a sample size. File decodes then go through decodeWithRetry, which raises the
 * sample size after each out-of-memory failure, and then optionally through an EXIF rotation and a
 * centred square crop, each recycling the bitmap it replaces.
 */
package com.dorririx.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import analytics.Logger;

import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils
{
    /**
     * Resolved once, in the static block at class load, from the core dependencies provider.
     */
    private static Logger logger = null;
    static {
        CoreDependencies dependencies = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke();
        logger = dependencies.getLogger();
    }
    public static Bitmap decodeBitmap(String coverPath, int maxSize)
    {
        return decodeBitmapOriented(coverPath, maxSize, false);
    }
    public static Bitmap decodeWithRetry(String coverPath, int scale, int incr, int roundOff)
    {
        // If out of memory, retry with scale value ((sample + incr) * roundOff)
        // and give up once it reaches 8
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The body runs at least once whatever scale is. With the incr 0 and roundOff 2 that
        // decodeBitmapWithOptions passes, a start of 1 tries 1, 2 and 4, then scale becomes 8 and
        // null is returned.
        do {
            options.inSampleSize = scale;
            options.inDither = false;
            // Fresh options keep inJustDecodeBounds false, so this pass decodes pixels.
            options.inMutable = true;
            try {
                return BitmapFactory.decodeFile(coverPath, options);
            } catch (OutOfMemoryError error) {
                logger.logException(error);
                scale = (scale + incr) * roundOff;
            }
        } while (scale < 8);
        return null;
    }
    public static Bitmap decodeBitmapOriented(String coverPath, int maxSize, boolean isSquareCrop)
    {
        return decodeBitmapWithOptions(coverPath, maxSize, isSquareCrop, true);
    }

    public static Bitmap decodeBitmapWithOptions(String coverPath, int maxSize, boolean isSquareCrop, boolean isRotate)
    {
        int exifOrientation = ExifUtils.getRotationDegrees(coverPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: outWidth and outHeight are filled without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverPath, options);
        int currentMax = Math.max(options.outWidth, options.outHeight);
        // The sample size is the integer ratio of the longest side to maxSize, e.g. 4000x3000 with
        // maxSize 1000 gives 4; a maxSize of 0 or less keeps full size.
        if (currentMax > maxSize && maxSize > 0)
            options.inSampleSize = currentMax / maxSize;
        else
            options.inSampleSize = 1;
        Bitmap bm = decodeWithRetry(coverPath, options.inSampleSize, 0, 2);
        if (bm == null) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("path", coverPath);
            params.put("sampleSize", String.valueOf(options.inSampleSize));

            return null;
        }
        if (exifOrientation != 0 && isRotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(exifOrientation);
            int width = bm.getWidth();
            int height = bm.getHeight();
            // The source is recycled only after the rotated copy exists.
            Bitmap temp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            bm.recycle();
            bm = temp;
        }
        // Centre crop to the shorter side: 1200x800 gives 800x800 starting at x = (1200 - 800) / 2
        // = 200.
        if (isSquareCrop && bm.getWidth() != bm.getHeight()) {
            if (bm.getWidth() > bm.getHeight()) {
                Bitmap bm2 = Bitmap.createBitmap(bm, (bm.getWidth() - bm.getHeight()) / 2, 0,
                        bm.getHeight(), bm.getHeight());
                bm.recycle();
                return bm2;
            } else if (bm.getWidth() < bm.getHeight()) {
                Bitmap bm2 = Bitmap.createBitmap(bm, 0, (bm.getHeight() - bm.getWidth()) / 2,
                        bm.getWidth(), bm.getWidth());
                bm.recycle();
                return bm2;
            }
        }
        return bm;
    }


    public static Bitmap decodeResourceScaled(Resources res, int resourceId, int maxSize)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resourceId, options);
        int currentMax = Math.max(options.outWidth, options.outHeight);
        if (currentMax > maxSize)
            options.inSampleSize = currentMax / maxSize;
        else
            options.inSampleSize = 1;
        // The same options, now carrying inSampleSize, are reused for the pixel decode.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }
}
