/*
 * Saves one image to the device album on a background thread and reports the outcome on the main
 * thread. A Bitmap passed to the constructor is saved as is. Otherwise doInBackground loads
 * imageUrl through Glide at original size, blocking until done, and hands the bitmap to
 * ScopedStorage under the file's name. onPostExecute then notifies the listener and shows a
 * success or failure toast. Context and listener are held weakly, so the task does not keep them
 * alive, and a listener referenced only by the task may be gone by then.
 */
package com.valvolin.common.imageselector.zoompreview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.valvolin.common.R;
import com.valvolin.common.utils.ScopedStorage;
import com.valvolin.common.utils.XbToast;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadPreviewImageTask extends AsyncTask<Void, Void, Integer> {

    public static int RESULT_OK = 0;
    public static int RESULT_FAILURE = 1;

    private WeakReference<Context> mContextWeakReference;
    private Bitmap outPutBitmap;
    private File file;
    private String imageUrl;
    private WeakReference<IDownloadImageTaskListener> mDownloadImageTaskListener;

    public DownloadPreviewImageTask(Context context, File file, String imageUrl) {
        this.mContextWeakReference = new WeakReference<Context>(context);
        this.file = file;
        this.imageUrl = imageUrl;
    }

    public DownloadPreviewImageTask(Context context, File file, Bitmap bitmap) {
        this.mContextWeakReference = new WeakReference<Context>(context);
        this.file = file;
        this.outPutBitmap = bitmap;
    }

    public DownloadPreviewImageTask setDownloadImageTaskListener(IDownloadImageTaskListener listener) {
        // Must be called before execute(), because onPostExecute reads this reference.
        mDownloadImageTaskListener = new WeakReference<>(listener);
        return this;
    }

    @Override
    public Integer doInBackground(Void... voids) {
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            // A collected context returns null, which onPostExecute treats as failure.
            return null;
        }
        Context context = mContextWeakReference.get();
        Bitmap bitmap = outPutBitmap;
        FutureTarget<Bitmap> bitmapTarget = null;
        //优先使用传入的位图
        if (outPutBitmap == null) {
            try {
                // get() blocks, which is allowed here only because this runs off the main thread;
                // a failed load leaves bitmap null and leads to RESULT_FAILURE.
                bitmapTarget = Glide.with(context).asBitmap().load(imageUrl).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                bitmap = bitmapTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Fetches the original file through Glide's download-only path; errors are printed
                // and do not change the result.
                File cacheFile = Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // Only the file name is used; the file's parent directory plays no part in where the
            // album stores the image.
            ScopedStorage.INSTANCE.addBitmapToAlbum(bitmap, file.getName());
            if (bitmapTarget != null) {
                // Cleared only after the save, since clearing the target lets Glide reuse that
                // bitmap.
                Glide.with(context).clear(bitmapTarget);
            }
            return RESULT_OK;
        }
        return RESULT_FAILURE;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == null) {
            result = RESULT_FAILURE;
        }
        if (mDownloadImageTaskListener.get() != null) {
            mDownloadImageTaskListener.get().onDownloadImageResult(result == RESULT_OK);
        }
        if (result == RESULT_OK) {
            XbToast.successLong(R.string.valvolin_image_save_succ);
        } else {
            XbToast.error(R.string.courseware_image_download_fail);
        }
    }

    public interface IDownloadImageTaskListener {
        void onDownloadImageResult(boolean isSuccess);
    }

}
