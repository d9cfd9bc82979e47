// Stand-in for PictureSelector 2.x's constants (com.luck.picture.lib, JitPack only): the media type codes, the
// request code and the result extra its selection activity answers with.
package com.luck.picture.lib.config;

public final class PictureConfig {

    private PictureConfig() {
    }

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;

    /** The list of picked LocalMedia in the selection activity's result. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** The options built by PictureSelectionModel, sent to the selection activity. */
    public static final String EXTRA_CONFIG = "PictureSelectorConfig";
    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public static final String EXTRA_AUDIO_PATH = "audioPath";
}
