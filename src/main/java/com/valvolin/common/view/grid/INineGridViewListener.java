/*
 * Callback that reports a tapped grid image's index together with the image URLs and preview info.
 */
package com.valvolin.common.view.grid;

import com.valvolin.common.model.PreViewInfo;

import java.util.List;

public interface INineGridViewListener {
    void onNineGridViewClick(int index, List<String> images, List<PreViewInfo> mViewInfo);
}
