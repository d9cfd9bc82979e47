/*
 * Three static launchers that set up the PictureSelector gallery with the same fixed options and
 * open it for a result. Each one builds a PictureSelectionModel from the host, applies the
 * settings in a fixed order and ends with forResult, which starts the picker. Two launchers pick
 * images and return request code 188: one is started from an Activity and the other from a
 * Fragment. The third picks videos from a Fragment and returns request code 189. Callers must tell
 * the results apart by those request codes. The caller's current selection list is handed in, so
 * the picker opens with those items already checked.
 */
package com.valvolin.common.pictureselector.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.valvolin.common.pictureselector.GlideCacheEngine;
import com.valvolin.common.pictureselector.GlideEngine;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.List;

public class PictureHelper {

    //视频时长 600
    public static final int MAX_VIDEO_SECOND = 600;
    //视频时长 3
    public static final int MIN_VIDEO_SECOND = 3;

    /**
     * Activity
     *
     * @param mActivity
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mActivityselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startPictureSelector(Activity mActivity, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                            List<LocalMedia> mActivityselectionList, int maxSelectNum) {
        // Starts from the Activity; the Fragment variants start from the Fragment instead.
        PictureSelectionModel model = PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage());
        // Each call creates a new Glide-backed engine through GlideEngine.createGlideEngine(),
        // which loads the grid thumbnails.
        model.imageEngine(GlideEngine.createGlideEngine());
        model.theme(themeId);
        model.isWeChatStyle(true);
        model.isUseCustomCamera(false);
        model.setPictureStyle(infoCustomStyle);
        model.setPictureWindowAnimationStyle(windowAnimationStyle);
        // Only the Activity launcher passes true here; both Fragment launchers pass false.
        model.isWithVideoImage(true);
        // The upper limit comes from the caller and the lower limit is fixed at 1.
        model.maxSelectNum(maxSelectNum);
        model.minSelectNum(1);
        model.imageSpanCount(4);
        model.isReturnEmpty(false);
        model.isAndroidQTransform(true);
        model.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine());
        // -1 is the value of ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so the picker does not
        // force an orientation.
        model.setRequestedOrientation(-1);
        model.isOriginalImageControl(false);
        model.selectionMode(2);
        model.isSingleDirectReturn(true);
        model.isPreviewImage(true);
        model.isPreviewVideo(true);
        model.isEnablePreviewAudio(true);

        model.isCamera(true);

        model.isZoomAnim(true);
        // Crop is turned off, so the 1:1 ratio, free-style crop and dimmed-layer settings below
        // only matter if this is switched on.
        model.isEnableCrop(false);
        model.isCompress(true);

        // Compression stays on with quality 100, and synOrAsy(true) is passed along to choose how
        // the library runs it.
        model.compressQuality(100);
        model.synOrAsy(true);
        model.withAspectRatio(1, 1);
        model.hideBottomControls(false);
        model.isGif(true);
        model.freeStyleCropEnabled(true);
        model.circleDimmedLayer(false);
        model.isOpenClickSound(false);

        // The caller's existing list is handed over as is, so the picker opens with those items
        // already checked.
        model.selectionData(mActivityselectionList);
        model.isPreviewEggs(false);
        // Request code 188 marks image results; the host's onActivityResult must match it.
        model.forResult(188);
    }

    /**
     * 图片选择器
     *
     * @param mFragment
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mFragmentselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startPictureSelector(Fragment mFragment, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                            List<LocalMedia> mFragmentselectionList, int maxSelectNum) {
        // Creating the model from the Fragment sends the result to that Fragment instead of its
        // Activity.
        PictureSelectionModel model = PictureSelector.create(mFragment)
                .openGallery(PictureMimeType.ofImage());
        model.imageEngine(GlideEngine.createGlideEngine());
        model.theme(themeId);
        model.isWeChatStyle(true);
        model.isUseCustomCamera(false);
        model.setPictureStyle(infoCustomStyle);
        model.setPictureWindowAnimationStyle(windowAnimationStyle);
        model.isWithVideoImage(false);
        model.maxSelectNum(maxSelectNum);
        model.minSelectNum(1);
        model.imageSpanCount(4);
        model.isReturnEmpty(false);
        model.isAndroidQTransform(true);
        model.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine());
        model.setRequestedOrientation(-1);
        model.isOriginalImageControl(false);
        model.selectionMode(2);
        model.isSingleDirectReturn(true);
        model.isPreviewImage(true);
        model.isPreviewVideo(true);
        model.isEnablePreviewAudio(true);

        model.isCamera(true);

        model.isZoomAnim(true);
        model.isEnableCrop(false);
        model.isCompress(true);

        model.compressQuality(100);
        model.synOrAsy(true);
        model.withAspectRatio(1, 1);
        model.hideBottomControls(false);
        model.isGif(true);
        model.freeStyleCropEnabled(true);
        model.circleDimmedLayer(false);
        model.isOpenClickSound(false);

        model.selectionData(mFragmentselectionList);
        model.isPreviewEggs(false);
        model.forResult(188);
    }

    /**
     * 视频选择器
     *
     * @param mFragment
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mFragmentselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startVideoSelector(Fragment mFragment, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                          List<LocalMedia> mFragmentselectionList, int maxSelectNum) {
        // Opens the gallery filtered to videos; the remaining settings mirror the image launchers.
        PictureSelectionModel model = PictureSelector.create(mFragment)
                .openGallery(PictureMimeType.ofVideo());
        model.imageEngine(GlideEngine.createGlideEngine());
        model.theme(themeId);
        model.isWeChatStyle(true);
        model.isUseCustomCamera(false);
        model.setPictureStyle(infoCustomStyle);
        model.setPictureWindowAnimationStyle(windowAnimationStyle);
        model.isWithVideoImage(false);
        model.maxSelectNum(maxSelectNum);
        model.minSelectNum(1);
        // Clips shorter than 3 or longer than 600 seconds fall outside this range.
        model.videoMaxSecond(MAX_VIDEO_SECOND);
        model.videoMinSecond(MIN_VIDEO_SECOND);
        model.imageSpanCount(4);
        model.isReturnEmpty(false);
        model.isAndroidQTransform(true);
        model.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine());
        model.setRequestedOrientation(-1);
        model.isOriginalImageControl(false);
        model.selectionMode(2);
        model.isSingleDirectReturn(true);
        model.isPreviewImage(true);
        model.isPreviewVideo(true);
        model.isEnablePreviewAudio(true);

        model.isCamera(true);

        model.isZoomAnim(true);
        model.isEnableCrop(false);
        model.isCompress(true);

        model.compressQuality(100);
        model.synOrAsy(true);
        model.withAspectRatio(1, 1);
        model.hideBottomControls(false);
        model.isGif(true);
        model.freeStyleCropEnabled(true);
        model.circleDimmedLayer(false);
        model.isOpenClickSound(false);

        model.selectionData(mFragmentselectionList);
        model.isPreviewEggs(false);
        // Request code 189 keeps video results apart from the 188 image results.
        model.forResult(189);
    }
}
