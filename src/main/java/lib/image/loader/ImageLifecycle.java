package lib.image.loader;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The image library's lifecycle hooks: the app's implementation (GlideLifecycleListener) frees
 * memory, stops a fragment's loads and drops pending work.
 */
public interface ImageLifecycle {
    void trimMemory(Context context);

    void onFragmentStop(Fragment fragment);

    void cancelPending();
}
