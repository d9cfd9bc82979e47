package com.valvolin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valvolin.common.R;
import com.valvolin.common.xblog.XbLog;

public class MaxHeightLinearLayout extends LinearLayout {

    private static String TAG = MaxHeightLinearLayout.class.getSimpleName();
    /**
     * A maxHeight equal to this value means no cap, and the parent's height is passed on
     * unchanged.
     */
    public static int WITHOUT_MAX_HEIGHT_VALUE = -1;
    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.MaxHeightLinearLayout);

        // The value is in pixels. A layout that does not set the attribute gets the no-cap value.
        maxHeight = typedArray.getDimensionPixelSize(
                R.styleable.MaxHeightLinearLayout_maxHeight, WITHOUT_MAX_HEIGHT_VALUE);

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

            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && _height > maxHeight) _height = maxHeight;

            // The mode becomes AT_MOST, even when the parent asked for EXACTLY. For
            // example, a parent offering 800px with maxHeight 500px gives AT_MOST 500.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(_height, MeasureSpec.AT_MOST);
            // The spec is already rewritten above, so if this line throws (for example on null
            // layout params), super still gets the clamped spec.
            getLayoutParams().height = _height;

        } catch (Exception ex) {
            XbLog.e(TAG, "onMesure Error forcing height");
        } finally {
            // This runs even after an exception, so the measured dimension is always set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
