package com.valvolin.common.pictureselector;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * The picture selector's cache engine: fetches a remote picture into Glide's disk cache and gives its file.
 * Blocks, so the selector calls it off the main thread. One shared instance.
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static GlideCacheEngine instance;

    private GlideCacheEngine() {
    }

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String url) {
        try {
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file != null ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
