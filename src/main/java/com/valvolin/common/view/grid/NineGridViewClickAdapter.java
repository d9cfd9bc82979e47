/*
 * Grid adapter that turns an image tap into a listener call with the tapped index, the image URLs
 * and the original preview list. At construction it reads the status bar height by reflection on
 * the platform's internal dimension resources.
 */
package com.valvolin.common.view.grid;

import android.content.Context;

import com.valvolin.common.model.PreViewInfo;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    private int statusHeight;
    private INineGridViewListener mINineGridViewListener;

    public NineGridViewClickAdapter(Context mContext, List<PreViewInfo> imageInfo) {
        super(mContext, imageInfo);
        statusHeight = getStatusHeight(mContext);
    }

    public NineGridViewClickAdapter(Context mContext) {
        super(mContext);
        statusHeight = getStatusHeight(mContext);
    }

    public int getStatusHeight(Context context) {
        // Stays -1 whenever a reflective step or the resource lookup throws.
        int statusHeight = -1;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The static field holds a resource id, and the next line converts that id to pixels.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<PreViewInfo> imageInfo) {
        // A null list ends the call before any listener is reached.
        if (imageInfo == null) return;
        List<String> photos = new ArrayList<>();
        // Null entries are skipped, so the URL list can be shorter than imageInfo while the index
        // still counts positions in imageInfo.
        for (PreViewInfo info : imageInfo) {
            if (info != null) {
                photos.add(info.getUrl());
            }
        }
        // With no listener set, the tap is dropped.
        if (mINineGridViewListener != null) {
            mINineGridViewListener.onNineGridViewClick(index, photos, imageInfo);
        }

    }


    public void setINineGridViewListener(INineGridViewListener listener) {
        mINineGridViewListener = listener;
    }
}
