package com.valvolin.common.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps onto new rows (tags, labels, category chips).
 * In single-line mode, or past maxLines rows, the children that do not fit are not shown.
 * An item click listener gets the clicked child and its index.
 */
public class AutoFlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private boolean mIsSingleLine = false;
    private int mMaxLines = Integer.MAX_VALUE;
    private FlowAdapter<?> mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /** The child now selected (single choice); a click toggles a child and deselects this one. */
    private View mSelectedView;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSingleLine() {
        return mIsSingleLine;
    }

    public void setSingleLine(boolean singleLine) {
        mIsSingleLine = singleLine;
        requestLayout();
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    /** Removes every child. */
    public void clearViews() {
        removeAllViews();
        mSelectedView = null;
    }

    /** Marks a child as selected from the start (single choice: any other selected child is cleared). */
    public void setDefaultSelectedView(View view) {
        if (mSelectedView != null && mSelectedView != view) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    /** Replaces the children by the adapter's views. */
    public void setAdapter(FlowAdapter<?> adapter) {
        mAdapter = adapter;
        clearViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i));
            }
        }
    }

    public FlowAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mOnItemClickListener != null) {
            bindClick(child);
        }
    }

    private void bindClick(final View child) {
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Single choice: the tapped child toggles, any other selected child is cleared.
                    boolean select = !v.isSelected();
                    setDefaultSelectedView(select ? v : null);
                    v.setSelected(select);
                    mOnItemClickListener.onItemClick(indexOfChild(v), v);
                }
            }
        });
    }

    private int maxRows() {
        return mIsSingleLine ? 1 : Math.max(mMaxLines, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
                - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rows == 0 || lineWidth + cw > available) {
                if (rows >= maxRows()) {
                    break;
                }
                usedHeight += lineHeight;
                rows++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        usedHeight += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rows == 0 || x - getPaddingLeft() + cw > available) {
                if (rows >= maxRows()) {
                    // no room left: the rest is laid out empty
                    for (int j = i; j < getChildCount(); j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return;
                }
                if (rows > 0) {
                    y += lineHeight;
                }
                rows++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
