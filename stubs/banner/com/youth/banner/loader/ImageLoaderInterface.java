// Stand-in for youth banner 1.4 (com.youth.banner; served from JCenter only, not Maven Central): how a
// banner makes and fills the view of each page. Called members only.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
