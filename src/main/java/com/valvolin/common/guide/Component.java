package com.valvolin.common.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown over the guide mask next to one target: which side of the target it sits on
 * (getAnchor), where along that side (getFitPosition), shifted by the offsets in px, and which of
 * the group's targets it belongs to (getAnchorIndex).
 */
public interface Component {
    int FIT_START = MaskView.LayoutParams.PARENT_START;
    int FIT_END = MaskView.LayoutParams.PARENT_END;
    int FIT_CENTER = MaskView.LayoutParams.PARENT_CENTER;

    int ANCHOR_LEFT = MaskView.LayoutParams.ANCHOR_LEFT;
    int ANCHOR_RIGHT = MaskView.LayoutParams.ANCHOR_RIGHT;
    int ANCHOR_BOTTOM = MaskView.LayoutParams.ANCHOR_BOTTOM;
    int ANCHOR_TOP = MaskView.LayoutParams.ANCHOR_TOP;
    int ANCHOR_OVER = MaskView.LayoutParams.ANCHOR_OVER;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();

    int getAnchorIndex();
}
