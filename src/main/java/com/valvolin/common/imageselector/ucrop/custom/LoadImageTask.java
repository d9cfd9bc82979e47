/*
 * Loads a bitmap from a Uri off the main thread through CropIwaBitmapManager, then reports the
 * bitmap and any error back to that manager. Errors are returned rather than thrown, so
 * notifyListener is always reached.
 */
package com.valvolin.common.imageselector.ucrop.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

public class LoadImageTask extends AsyncTask<Void, Void, Throwable> {

  private Context context;
  private Uri uri;
  private int desiredWidth, desiredHeight;
  private Bitmap result;

  public LoadImageTask(Context context, Uri uri, int desiredWidth, int desiredHeight) {
    this.context = context;
    this.uri = uri;
    this.desiredWidth = desiredWidth;
    this.desiredHeight = desiredHeight;
  }

  @Override
  public Throwable doInBackground(Void... params) {
    try {
      result = CropIwaBitmapManager.get().loadToMemory(context, uri, desiredWidth, desiredHeight);

      // A null bitmap becomes a NullPointerException, so the listener gets an error instead of a
      // silent null.
      if (result == null) {
        return new NullPointerException("Failed to load bitmap");
      }

      return null;
    } catch (Exception e) {
      return e;
    }
  }

  @Override
  public void onPostExecute(Throwable error) {
    CropIwaBitmapManager.get().notifyListener(uri, result, error);
  }
}
