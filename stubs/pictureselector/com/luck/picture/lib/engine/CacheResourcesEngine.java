// Stand-in for PictureSelector 2.x's cache engine interface (com.luck.picture.lib, JitPack only): gives the local
// file a remote picture is cached in, so the gallery can preview it.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {

    /** The cached file's path for url, or an empty string when it can't be had. */
    String onCachePath(Context context, String url);
}
