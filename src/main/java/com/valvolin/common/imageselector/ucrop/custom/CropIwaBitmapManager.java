package com.valvolin.common.imageselector.ucrop.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads pictures for cropping: decodes a Uri no larger than needed for the size asked (by halving), on a
 * LoadImageTask, and hands the bitmap or the error to the listeners waiting for that Uri.
 */
public class CropIwaBitmapManager {

    public interface BitmapLoadListener {
        void onBitmapLoaded(Uri imageUri, Bitmap bitmap);

        void onLoadFailed(Throwable e);
    }

    private static final CropIwaBitmapManager INSTANCE = new CropIwaBitmapManager();

    private final Map<Uri, List<BitmapLoadListener>> listeners = new HashMap<>();

    public static CropIwaBitmapManager get() {
        return INSTANCE;
    }

    /** Starts loading uri; listener hears the result on the main thread. */
    public void load(Context context, Uri uri, int width, int height, BitmapLoadListener listener) {
        synchronized (listeners) {
            List<BitmapLoadListener> waiting = listeners.get(uri);
            boolean loading = waiting != null;
            if (!loading) {
                waiting = new ArrayList<>();
                listeners.put(uri, waiting);
            }
            waiting.add(listener);
            if (loading) {
                return;
            }
        }
        new LoadImageTask(context.getApplicationContext(), uri, width, height).execute();
    }

    /** Decodes uri, subsampled so that neither side is far above desiredWidth x desiredHeight. */
    public Bitmap loadToMemory(Context context, Uri uri, int desiredWidth, int desiredHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        if (desiredWidth > 0 && desiredHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= desiredWidth
                    && options.outHeight / (sampleSize * 2) >= desiredHeight) {
                sampleSize *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Hands the result for uri to every listener waiting for it, once. */
    public void notifyListener(Uri uri, Bitmap result, Throwable error) {
        List<BitmapLoadListener> waiting;
        synchronized (listeners) {
            waiting = listeners.remove(uri);
        }
        if (waiting == null) {
            return;
        }
        for (BitmapLoadListener listener : waiting) {
            if (error != null) {
                listener.onLoadFailed(error);
            } else {
                listener.onBitmapLoaded(uri, result);
            }
        }
    }
}
