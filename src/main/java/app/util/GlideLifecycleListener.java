/*
 * Implements the image-loader lifecycle hooks with Glide: it clears Glide's memory cache, forwards
 * a fragment's stop, and drops pending work on a handler.
 */
package app.util;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import lib.image.loader.ImageLifecycle;

public class GlideLifecycleListener implements ImageLifecycle {
    public Handler handler;

    @Override
    public void trimMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void onFragmentStop(Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void cancelPending() {
        if (handler != null) {
            // A null token removes every pending callback and message. Nulling the field makes
            // later calls no-ops until a handler is assigned again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
