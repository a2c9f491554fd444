/*
 * Shrinks a photo for upload by decoding it with a power-of-two sample size and rewriting it as a
 * JPEG at quality 80.
 */
package com.lanmevel.ssd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileUploadUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the photo at path at most MAX_SIDE pixels on its longer side, saves it as a JPEG
     * named after type in the cache directory and appends that file's path to savedPaths.
     */
    public static void saveSmallImage(String path, int type, Object unused, List<String> savedPaths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits. For 4000 px, 4000/2 = 2000 is still
        // too big and 4000/4 = 1000 fits, so sampleSize becomes 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The file name depends only on type, so a second call with the same type overwrites the
        // previous file.
        File file = new File(System.getProperty("java.io.tmpdir"), "upload_" + type + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        savedPaths.add(file.getPath());
    }
}
