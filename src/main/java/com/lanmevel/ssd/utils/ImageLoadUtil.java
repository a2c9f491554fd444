/*
 * Fetches an image URL on a new thread per call. The decoded Bitmap, or null, goes back with the
 * original url through a main-looper handler, so the listener may touch views.
 */
package com.lanmevel.ssd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image on a worker thread and hands it back on the main thread (null on failure).
 */
public class ImageLoadUtil {

    /**
     * Bound to the main looper, so posts run on the UI thread whichever thread created this
     * object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnLoadImageListener {
        void onImageLoaded(Bitmap bitmap, String url);
    }

    public void loadImage(final String url, final OnLoadImageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which reaches the
                    // listener the same way as a network failure.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The url is passed back so a listener shared by several requests can
                        // match each bitmap to its request.
                        listener.onImageLoaded(result, url);
                    }
                });
            }
        }).start();
    }
}
