/*
 * Builds an Intent that opens an image preview screen through a fluent chain. from() binds the
 * launching activity. Each setter stores one extra under the matching EXTRA_ key and returns the
 * same builder, and start() launches. The receiving screen reads the options back with these same
 * keys, so a renamed key must also change on that side. The target is GPreviewActivity unless to()
 * names another class. start() clears the intent and the activity, so each builder launches once
 * and every preview needs a new chain.
 */
package com.valvolin.common.imageselector.zoompreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import androidx.fragment.app.Fragment;

import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;
import com.valvolin.common.model.imageselector.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

//通用图片规则,使用 intent 传输,必须实现 IThumbViewInfo 接口,将原图和缩略图都交给接收者去做
//如果你用的是其它图片加载工具,请把大图的(不是做过任何规则处理的大图,而是原图)地址(支持网络或本地)通过 getUrl() 返回地址,把缩略图返回 getThumbUrl()
@SuppressWarnings("all")
public final class GPreviewBuilder {

    /**
     * Extra names shared with the preview screen; setters write only the keys they cover, so a key
     * whose setter was never called is absent from the intent.
     */
    public static String EXTRA_CURRENT_INDEX = "current_index";
    public static String EXTRA_IMAGE_PATHS = "image_paths";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_SOFTKEY_HEIGHT = "softkey_height";
    public static String EXTRA_TIMIMAGE_BOUNDS = "tim_image_bounds";//坐标
    public static String EXTRA_SINGLE_FLING = "is_single_fling";
    public static String EXTRA_WATER_MARK = "water_mark";//水印
    public static String EXTRA_PASSPORT_WATER_MARK = "passport_water_mark";//护照水印
    public static String EXTRA_ENABLE_DOWNLOAD = "enable_download";
    public static String EXTRA_ENABLE_SHARE = "enable_share";//分享开关
    public static String EXTRA_ISDRAG = "is_drag";
    public static String EXTRA_ENABLE_TOOLBAR = "enable_toolbar";
    public static String EXTRA_ENABLE_DELETE = "enable_delete";//是否开启删除功能
    public static String EXTRA_CLAZZ_NAME = "class_name";
    public static String EXTRA_TIMIMAGE = "tim_image";
    public static String EXTRA_NEED_DECRYPT = "need_decrypt";

    public static int statusBarHeight;

    private Activity mContext;
    private Intent intent;
    /**
     * Kept so start() can apply the chosen class again; null means the default preview activity.
     */
    private Class className;

    private GPreviewBuilder(Activity activity) {
        mContext = activity;
        intent = new Intent();
    }


    //------------------------------------------使用默认跳转界面-------------------------------------------------------------
    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        // Uses the fragment's host activity, so the fragment must be attached when this is called.
        return new GPreviewBuilder(fragment.getActivity());
    }

    //--------------------------------------全参数支持-----------------------------------------------------------------
    public GPreviewBuilder to(Class clazz) {
        // Stored as well as set on the intent, because start() sets the intent's class again from
        // this field.
        this.className = clazz;
        intent.setClass(mContext, clazz);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        // The enum goes in as a Serializable extra.
        intent.putExtra(EXTRA_TYPE, type);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        // Copied into an ArrayList because the parcelable-list extra requires that type; each
        // element is then parceled through its own writeToParcel, as ThumbViewInfo shows.
        intent.putParcelableArrayListExtra(EXTRA_IMAGE_PATHS, new ArrayList<>(data));
        return this;
    }

    public GPreviewBuilder setSoftKeyHeight(int softKeyHeight) {
        intent.putExtra(EXTRA_SOFTKEY_HEIGHT, softKeyHeight);
        return this;
    }

    public GPreviewBuilder setTIMImageBounds(Rect bounds) {
        // Rect is Parcelable, so the thumbnail bounds travel inside the intent.
        intent.putExtra(EXTRA_TIMIMAGE_BOUNDS, bounds);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra(EXTRA_SINGLE_FLING, isSingleFling);
        return this;
    }

    public GPreviewBuilder waterMark(boolean waterMark) {
        intent.putExtra(EXTRA_WATER_MARK, waterMark);
        return this;
    }

    public GPreviewBuilder passportWaterMark(boolean passportWaterMark) {
        intent.putExtra(EXTRA_PASSPORT_WATER_MARK, passportWaterMark);
        return this;
    }

    public GPreviewBuilder setDrag(boolean isDrag) {
        intent.putExtra(EXTRA_ISDRAG, isDrag);
        return this;
    }

    public GPreviewBuilder enableDownload(boolean enableDownload) {
        intent.putExtra(EXTRA_ENABLE_DOWNLOAD, enableDownload);
        return this;
    }

    public GPreviewBuilder enableShare(boolean enableShare) {
        intent.putExtra(EXTRA_ENABLE_SHARE, enableShare);
        return this;
    }

    public GPreviewBuilder enableToolbar(boolean enableToolbar) {
        intent.putExtra(EXTRA_ENABLE_TOOLBAR, enableToolbar);
        return this;
    }

    public GPreviewBuilder enableDelete(boolean enableDelete) {
        intent.putExtra(EXTRA_ENABLE_DELETE, enableDelete);
        return this;
    }

    public GPreviewBuilder needDecrypt(boolean need) {
        intent.putExtra(EXTRA_NEED_DECRYPT, need);

        return this;
    }

    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> claz) {
        // The Class object itself is stored as a Serializable extra.
        intent.putExtra(EXTRA_CLAZZ_NAME, claz);
        return this;
    }

    //--------------------------------------全参数支持以上-----------------------------------------------------------------

    // Dot    指示器样式:圆点
    // Number 指示器样式:数字页码
    public enum IndicatorType {
        Dot,
        Number
    }


    public void start() {
        // -1 selects the plain startActivity branch below.
        start(-1);
    }

    // requestCode < 0 则直接 startActivity,如果是 Fragment 使用的话,不会回调到 onActivityResult 方法
    public void start(int requestCode) {
        // The class is applied at launch, so a builder that never called to() still has a target.
        if (className == null) {
            intent.setClass(mContext, GPreviewActivity.class);
        } else {
            intent.setClass(mContext, className);
        }
        if (requestCode < 0) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
        mContext.overridePendingTransition(0, 0);//跳转时候不使用动画
        // After this the builder holds no intent or activity and must not be reused; the activity
        // is no longer referenced from here.
        intent = null;
        mContext = null;
    }

}
