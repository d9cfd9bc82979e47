/*
 * Base adapter for the nine-image grid that keeps its own preview list and builds the image views
 * for the cells. The list-taking constructor and the setter both clear the internal list and copy
 * entries into it, so later changes to the caller's list don't reach the adapter. A tap on an item
 * does nothing unless a subclass overrides the click handler.
 */
package com.valvolin.common.view.grid;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valvolin.common.R;
import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class NineGridViewAdapter implements Serializable {
    public Context context;
    private List<PreViewInfo> imageInfo = new ArrayList<PreViewInfo>();


    public NineGridViewAdapter(Context context, List<PreViewInfo> imageInfo) {
        this.context = context;
        this.imageInfo.clear();
        if (imageInfo != null) {
            this.imageInfo.addAll(imageInfo);
        }
    }

    /**
     * The list field starts empty, so this adapter has no images until the setter is called.
     */
    public NineGridViewAdapter(Context context) {
        this.context = context;
    }


    /**
     * The passed context, not the stored field, creates the view and supplies the stroke color.
     */
    public ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置圆角弧度
        imageView.setRadius(DisplayUtils.dipToPx(4));
        //设置图片边线颜色
        imageView.setStrokeColor(ContextCompat.getColor(context, R.color.xbc_border_gray));
        //设置图片边线宽度
        imageView.setStrokeWidth(DisplayUtils.dipToPx(0.5f));
        return imageView;
    }

    /**
     * Returns the internal list itself, so edits made through it change the adapter's data.
     */
    public List<PreViewInfo> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfoList(List<PreViewInfo> imageInfo) {
        this.imageInfo.clear();
        if (imageInfo != null) {
            this.imageInfo.addAll(imageInfo);
        }
    }

    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<PreViewInfo> imageInfo) {
    }
}
