/*
 * Helpers for the guide overlay. componentToView gets a component's view and attaches
 * MaskView.LayoutParams that carry the component's offsets, anchor, fit position and anchor index
 * for MaskView to use when it places the view. getViewAbsRect returns a view's bounds in window
 * coordinates, shifted by the given padding.
 */
package com.valvolin.common.guide;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Common {

    public static View componentToView(LayoutInflater inflater, Component component){
        View view = component.getView(inflater);
        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.offsetX = component.getXOffset();
        params.offsetY = component.getYOffset();
        params.targetAnchor = component.getAnchor();
        params.targetParentPosition = component.getFitPosition();
        params.targetIndex = component.getAnchorIndex();
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Uses the measured size, so the view has to be measured already. For a null view the result
     * is an empty rect. Example: a 50x40 view at window (100,200) with padding 10,20 gives
     * (90,180,140,220).
     */
    public static Rect getViewAbsRect(View view, int leftPadding, int topPadding){
        int[] location = new int[2];
        Rect rect = new Rect();
        if (null != view){
            //注意这里view一定要用getLocationInWindow
            view.getLocationInWindow(location);
            rect.set(location[0],location[1],
                    location[0] + view.getMeasuredWidth(),
                    location[1] + view.getMeasuredHeight());
            rect.offset(-leftPadding,-topPadding);
        }
        return rect;
    }

}
