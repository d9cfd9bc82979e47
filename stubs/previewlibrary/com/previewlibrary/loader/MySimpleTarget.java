// Stand-in for ZoomPreviewPicture's image-load callback (com.previewlibrary.loader, JCenter only): a preview page's
// loader tells it that the picture arrived or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
