/*
 * Saves an image to the gallery on a background thread, using either a bitmap handed in or one
 * that Glide downloads from a URL at original size, then reports the outcome. doInBackground
 * fetches and saves, returning RESULT_OK or RESULT_FAILURE, or null once the context is gone.
 * onPostExecute treats null as failure, tells the listener and shows a toast. Context and listener
 * are held weakly, so the task does not keep them alive.
 */
package com.valvolin.common.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.valvolin.common.R;
import com.valvolin.common.utils.XbToast;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadPreviewImageTask extends AsyncTask<Void, Void, Integer> {

    public static int RESULT_FAILURE = 1;
    public static int RESULT_OK = 0;

    private WeakReference<Context> mContextWeakReference;
    private WeakReference<IDownloadImageTaskListener> mDownloadImageTaskListener;
    private Bitmap outPutBitmap;
    private File file;
    private String imageUrl;

    /**
     * The given bitmap is saved as is and nothing is downloaded.
     */
    public DownloadPreviewImageTask(Context context, File file, Bitmap outPutBitmap) {
        mContextWeakReference = new WeakReference<>(context);
        this.file = file;
        this.outPutBitmap = outPutBitmap;
    }

    /**
     * The bitmap stays null, which makes doInBackground download from url instead.
     */
    public DownloadPreviewImageTask(Context context, File file, String url) {
        mContextWeakReference = new WeakReference<>(context);
        this.file = file;
        imageUrl = url;
    }

    /**
     * Returns this task so the listener can be chained before execute.
     */
    public DownloadPreviewImageTask setDownloadImageTaskListener(IDownloadImageTaskListener listener) {
        mDownloadImageTaskListener = new WeakReference<>(listener);
        return this;
    }

    @Override
    public Integer doInBackground(Void... params) {
        // Returning null here ends as RESULT_FAILURE in onPostExecute.
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            return null;
        }
        Context context = mContextWeakReference.get();
        Bitmap cacheBitmap = null;
        FutureTarget<Bitmap> bitmapTarget = null;

        if (outPutBitmap == null) {
            try {
                bitmapTarget = Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // get() blocks this background thread until Glide finishes; any exception leaves
                // cacheBitmap null, so the result is RESULT_FAILURE.
                cacheBitmap = bitmapTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cacheBitmap = outPutBitmap;
        }
        int result;

        if (cacheBitmap != null) {
            result = ImageUtils.saveImageToGallery(context, cacheBitmap, file) ? RESULT_OK : RESULT_FAILURE;
        } else {
            result = RESULT_FAILURE;
        }
        // Only a downloaded target is cleared, releasing Glide's bitmap; a supplied bitmap is left
        // alone.
        if (bitmapTarget != null) {
            Glide.with(context).clear(bitmapTarget);
        }

        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (result == null) {
            result = RESULT_FAILURE;
        }
        // The listener is skipped if it has already been collected.
        if (mDownloadImageTaskListener != null && mDownloadImageTaskListener.get() != null) {
            mDownloadImageTaskListener.get().onDownloadImageResult(result == RESULT_OK);
        }
        if (result == RESULT_OK) {
            XbToast.successLong(R.string.valvolin_image_save_succ);
        } else {
            XbToast.error(R.string.courseware_image_download_fail);
        }
    }

    public interface IDownloadImageTaskListener {

        void onDownloadImageResult(boolean success);
    }
}
