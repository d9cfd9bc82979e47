// Stand-in for PictureSelector 2.x's entry point (com.luck.picture.lib, served from JitPack only, not Maven Central).
// It opens the library's gallery and players by their activity names; those activities are not part of this build,
// so the start finds no activity and no result comes back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String SELECTOR_ACTIVITY = "com.luck.picture.lib.PictureSelectorActivity";
    static final String VIDEO_PLAY_ACTIVITY = "com.luck.picture.lib.PictureVideoPlayActivity";
    static final String AUDIO_PLAY_ACTIVITY = "com.luck.picture.lib.PicturePlayAudioActivity";

    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Starts the selection options for the media type (PictureMimeType.ofImage() / ofVideo()). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** The media picked, from the selection activity's result; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            List<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }

    /** Plays the video at path in the library's player. */
    public void externalPictureVideo(String path) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        start(new Intent().setClassName(activity, VIDEO_PLAY_ACTIVITY).putExtra(PictureConfig.EXTRA_VIDEO_PATH, path), -1);
    }

    /** Plays the audio at path in the library's player. */
    public void externalPictureAudio(String path) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        start(new Intent().setClassName(activity, AUDIO_PLAY_ACTIVITY).putExtra(PictureConfig.EXTRA_AUDIO_PATH, path), -1);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    /** Starts intent from the fragment when there is one (its onActivityResult gets the result), else the activity. */
    void start(Intent intent, int requestCode) {
        Activity activity = getActivity();
        Fragment fragment = getFragment();
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // The library's screens are not in this build: nothing opens and no result arrives.
        }
    }
}
