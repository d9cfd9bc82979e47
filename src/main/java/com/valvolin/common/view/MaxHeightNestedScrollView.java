package com.valvolin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.valvolin.common.R;
import com.valvolin.common.xblog.XbLog;

public class MaxHeightNestedScrollView extends NestedScrollView {
    private static String TAG = MaxHeightNestedScrollView.class.getSimpleName();
    public static int WITHOUT_MAX_HEIGHT_VALUE = -1;
    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    /**
     * Built without attributes, the view keeps the no-cap value until setMaxHeight is called.
     */
    public MaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.MaxHeightNestedScrollView);
        // If nsv_maxHeight is absent, the value stays -1, meaning no cap. Otherwise it is
        // converted to pixels.
        maxHeight = typedArray.getDimensionPixelSize(
                R.styleable.MaxHeightNestedScrollView_nsv_maxHeight, WITHOUT_MAX_HEIGHT_VALUE);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {

            // Clamp the available height to maxHeight and apply it to the layout params
            int _height = MeasureSpec.getSize(heightMeasureSpec);
            // An UNSPECIFIED spec sets no limit whatever its size (a scrolling parent passes 0), so
            // only the cap limits it; with no cap, the finally block measures with the spec as given.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                if (maxHeight == WITHOUT_MAX_HEIGHT_VALUE) return;
                _height = maxHeight;
            }

            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && _height > maxHeight)
                _height = maxHeight;

            // The clamped size becomes an AT_MOST limit, even from an EXACTLY spec. With 1200px
            // offered and a 600px cap, the scroll view measures at most 600px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(_height, MeasureSpec.AT_MOST);
            getLayoutParams().height = _height;

        } catch (Exception ex) {
            XbLog.e(TAG, "onMesure Error forcing height");
        } finally {
            // This is in finally so that a failure in the clamping above never skips measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
