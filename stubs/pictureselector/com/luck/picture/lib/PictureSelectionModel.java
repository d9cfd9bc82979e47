// Stand-in for PictureSelector 2.x's selection options builder (com.luck.picture.lib, JitPack only): each setter the
// app calls records its option; forResult sends them to the library's gallery activity (see PictureSelector).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    /** The options, by the setter's name. */
    private final Bundle config = new Bundle();
    private ImageEngine imageEngine;
    private CacheResourcesEngine cacheResourcesEngine;
    private PictureParameterStyle style;
    private PictureWindowAnimationStyle windowAnimationStyle;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config.putInt("chooseMode", chooseMode);
    }

    public Bundle getConfig() { return config; }
    public ImageEngine getImageEngine() { return imageEngine; }
    public CacheResourcesEngine getCacheResourcesEngine() { return cacheResourcesEngine; }

    private PictureSelectionModel set(String name, boolean value) { config.putBoolean(name, value); return this; }
    private PictureSelectionModel set(String name, int value) { config.putInt(name, value); return this; }

    public PictureSelectionModel imageEngine(ImageEngine engine) { imageEngine = engine; return this; }
    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) { cacheResourcesEngine = engine; return this; }
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) { this.style = style; return this; }
    public PictureSelectionModel setPictureWindowAnimationStyle(PictureWindowAnimationStyle style) { windowAnimationStyle = style; return this; }
    public PictureSelectionModel theme(int themeStyleId) { return set("theme", themeStyleId); }
    public PictureSelectionModel maxSelectNum(int n) { return set("maxSelectNum", n); }
    public PictureSelectionModel minSelectNum(int n) { return set("minSelectNum", n); }
    public PictureSelectionModel imageSpanCount(int n) { return set("imageSpanCount", n); }
    public PictureSelectionModel setRequestedOrientation(int orientation) { return set("requestedOrientation", orientation); }
    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int mode) { return set("selectionMode", mode); }
    public PictureSelectionModel videoMaxSecond(int s) { return set("videoMaxSecond", s); }
    public PictureSelectionModel videoMinSecond(int s) { return set("videoMinSecond", s); }
    public PictureSelectionModel compressQuality(int q) { return set("compressQuality", q); }
    public PictureSelectionModel cutOutQuality(int q) { return set("cutOutQuality", q); }
    public PictureSelectionModel minimumCompressSize(int kb) { return set("minimumCompressSize", kb); }
    public PictureSelectionModel withAspectRatio(int x, int y) { set("aspectRatioX", x); return set("aspectRatioY", y); }
    public PictureSelectionModel isWeChatStyle(boolean b) { return set("isWeChatStyle", b); }
    public PictureSelectionModel isUseCustomCamera(boolean b) { return set("isUseCustomCamera", b); }
    public PictureSelectionModel isWithVideoImage(boolean b) { return set("isWithVideoImage", b); }
    public PictureSelectionModel isReturnEmpty(boolean b) { return set("isReturnEmpty", b); }
    public PictureSelectionModel isAndroidQTransform(boolean b) { return set("isAndroidQTransform", b); }
    public PictureSelectionModel isOriginalImageControl(boolean b) { return set("isOriginalImageControl", b); }
    public PictureSelectionModel isSingleDirectReturn(boolean b) { return set("isSingleDirectReturn", b); }
    public PictureSelectionModel isPreviewImage(boolean b) { return set("isPreviewImage", b); }
    public PictureSelectionModel isPreviewVideo(boolean b) { return set("isPreviewVideo", b); }
    public PictureSelectionModel isEnablePreviewAudio(boolean b) { return set("isEnablePreviewAudio", b); }
    public PictureSelectionModel isCamera(boolean b) { return set("isCamera", b); }
    public PictureSelectionModel isZoomAnim(boolean b) { return set("isZoomAnim", b); }
    public PictureSelectionModel isEnableCrop(boolean b) { return set("isEnableCrop", b); }
    public PictureSelectionModel isCompress(boolean b) { return set("isCompress", b); }
    public PictureSelectionModel synOrAsy(boolean b) { return set("synOrAsy", b); }
    public PictureSelectionModel hideBottomControls(boolean b) { return set("hideBottomControls", b); }
    public PictureSelectionModel isGif(boolean b) { return set("isGif", b); }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return set("freeStyleCropEnabled", b); }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return set("circleDimmedLayer", b); }
    public PictureSelectionModel isOpenClickSound(boolean b) { return set("isOpenClickSound", b); }
    public PictureSelectionModel isPreviewEggs(boolean b) { return set("isPreviewEggs", b); }

    /** The media already picked, shown as selected when the gallery opens. */
    public PictureSelectionModel selectionData(List<LocalMedia> selectionData) {
        config.putParcelableArrayList("selectionData", selectionData == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionData));
        return this;
    }

    /** Opens the gallery; its pick comes back to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, PictureSelector.SELECTOR_ACTIVITY)
                .putExtra(PictureConfig.EXTRA_CONFIG, config);
        selector.start(intent, requestCode);
    }
}
