/*
 * Hosts a single header child and lays it out aligned to the bottom, so that while the container
 * is shorter than the child only the child's lower part is visible. onMeasure gives the child its
 * natural height whatever the container's height, and layoutChildren then shifts the child up by
 * the difference. Only the first child is measured and placed. Any other children get no layout
 * here.
 */
package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

//only support vertical header view
public class RefreshHeaderLayout extends ViewGroup {

    /**
     * Margin-aware params are needed because layoutChildren casts the child's params to
     * MarginLayoutParams; the generate methods below make children added to this layout receive
     * them.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }


    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            MarginLayoutParams marginlp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = paddingLeft + marginlp.leftMargin;
            // Example: with no padding or margin, a child 150 px tall in a 50 px container gets
            // top -100 and bottom 50, so its bottom 50 px show. Only the left and top padding and
            // margins shift the child.
            int childTop = paddingTop + marginlp.topMargin - (childMeasuredHeight - height);
            int childBottom = childTop + childMeasuredHeight;
            int childRight = childLeft + childMeasuredWidth;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // An UNSPECIFIED height lets the child size itself to its full content height, while
            // its width still follows this container's width spec.
            int iMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(child, widthMeasureSpec, 0, iMeasureSpec, 0);
        }
        // The container's own size comes from the incoming specs, not from the child's measured
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
