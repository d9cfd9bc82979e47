// Stand-in for PictureSelector 2.x's image loading engine interface (com.luck.picture.lib, JitPack only): how the
// gallery draws a picked picture and a grid thumbnail.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    /** Draws the picture at url (a path or uri) in full into imageView. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Draws the picture at url as a grid thumbnail into imageView. */
    void loadGridImage(Context context, String url, ImageView imageView);
}
