/*
 * Writes an image to a file through ImageUtils.saveImageToGallery on a background thread. The
 * image is either a bitmap supplied up front or one fetched from a URL with Glide at original
 * size. The outcome is reported on the main thread to an optional listener and as a toast. The
 * context and listener are held weakly; if the context is gone, doInBackground returns null, which
 * onPostExecute treats as failure.
 */
package com.valvolin.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.valvolin.common.R;
import com.valvolin.common.imageselector.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 描述：下载预览图
 */
public class DownloadPreviewImageTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Codes returned by doInBackground and compared in onPostExecute.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_FAILURE = 1;

    private WeakReference<Context> mContextWeakReference;
    private File file;
    private String imageUrl;
    private Bitmap outPutBitmap;


    private WeakReference<IDownloadImageTaskListener> mDownloadImageTaskListener;

    public DownloadPreviewImageTask(Context context, File file, String url) {
        this.mContextWeakReference = new WeakReference<>(context);
        this.file = file;
        this.imageUrl = url;
    }

    /**
     * With a bitmap given, no download happens and imageUrl stays null.
     */
    public DownloadPreviewImageTask(Context context, File file, Bitmap bitmap) {
        this.mContextWeakReference = new WeakReference<>(context);
        this.file = file;
        this.outPutBitmap = bitmap;
    }

    public DownloadPreviewImageTask setDownloadImageTaskListener(
            IDownloadImageTaskListener listener) {
        // The listener is held weakly, so the caller must keep its own reference or the result
        // callback is dropped.
        mDownloadImageTaskListener = new WeakReference<>(listener);
        return this;
    }

    @Override
    public Integer doInBackground(Void... voids) {
        Context context;
        if (mContextWeakReference != null && mContextWeakReference.get() != null) {
            context = mContextWeakReference.get();
        } else {
            return null;
        }

        Bitmap resource = outPutBitmap;
        FutureTarget<Bitmap> bitmapTarget = null;
        if (resource == null) {
            try {
                bitmapTarget = Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // FutureTarget.get() blocks this background thread until loading ends. A failure
                // is printed and leaves resource null.
                resource = bitmapTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resource != null) {
            boolean saved = ImageUtils.saveImageToGallery(context, resource, file);
            if (bitmapTarget != null) {
                // Only a request this task started is cleared; a bitmap passed in by the caller is
                // left alone.
                Glide.with(context).clear(bitmapTarget);
            }
            // RESULT_OK means a bitmap was obtained and saveImageToGallery wrote it to the file.
            return saved ? RESULT_OK : RESULT_FAILURE;
        } else {
            return RESULT_FAILURE;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A null result from a lost context becomes a failure, so the listener and the error toast
        // still run.
        if (result == null) {
            result = RESULT_FAILURE;
        }
        if (mDownloadImageTaskListener != null && mDownloadImageTaskListener.get() != null) {
            // The Integer result is unboxed before being compared with the int code.
            mDownloadImageTaskListener.get().onDownloadImageResult(result == RESULT_OK);
        }

        // The toast shows whether or not a listener is attached.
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
