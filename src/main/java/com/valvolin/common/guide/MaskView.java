package com.valvolin.common.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's full-screen mask: a dimmed overlay with a hole over each target rect, and the
 * components (children) placed beside their target as their LayoutParams say.
 */
public class MaskView extends ViewGroup {
    private final List<Rect> targetRects = new ArrayList<>();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private int corner = 0;

    public MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(204);
    }

    /** Adds a target hole, in this view's coordinates; components name it by its index. */
    public void addTargetRect(Rect rect) {
        targetRects.add(new Rect(rect));
        invalidate();
    }

    public void setFullingAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    public void setFullingColor(int color) {
        int alpha = maskPaint.getAlpha();
        maskPaint.setColor(color);
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.targetIndex < 0 || lp.targetIndex >= targetRects.size()) {
                continue;
            }
            Rect target = targetRects.get(lp.targetIndex);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            boolean horizontalSide = lp.targetAnchor == LayoutParams.ANCHOR_LEFT || lp.targetAnchor == LayoutParams.ANCHOR_RIGHT;
            // Along the side: start edge, centre or end edge of the target.
            int alongX = lp.targetParentPosition == LayoutParams.PARENT_END ? target.right - w
                    : lp.targetParentPosition == LayoutParams.PARENT_CENTER ? target.centerX() - w / 2 : target.left;
            int alongY = lp.targetParentPosition == LayoutParams.PARENT_END ? target.bottom - h
                    : lp.targetParentPosition == LayoutParams.PARENT_CENTER ? target.centerY() - h / 2 : target.top;
            switch (lp.targetAnchor) {
                case LayoutParams.ANCHOR_LEFT:
                    left = target.left - w;
                    top = alongY;
                    break;
                case LayoutParams.ANCHOR_RIGHT:
                    left = target.right;
                    top = alongY;
                    break;
                case LayoutParams.ANCHOR_TOP:
                    left = alongX;
                    top = target.top - h;
                    break;
                case LayoutParams.ANCHOR_BOTTOM:
                    left = alongX;
                    top = target.bottom;
                    break;
                default: // ANCHOR_OVER
                    left = horizontalSide ? alongX : target.centerX() - w / 2;
                    top = target.centerY() - h / 2;
                    break;
            }
            left += lp.offsetX;
            top += lp.offsetY;
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (Rect rect : targetRects) {
            maskPath.addRoundRect(new RectF(rect), corner, corner, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /** Where a component sits: beside which target (targetIndex), on which side, and how far shifted. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int ANCHOR_LEFT = 0x01;
        public static final int ANCHOR_TOP = 0x02;
        public static final int ANCHOR_RIGHT = 0x03;
        public static final int ANCHOR_BOTTOM = 0x04;
        public static final int ANCHOR_OVER = 0x05;

        public static final int PARENT_START = 0x10;
        public static final int PARENT_CENTER = 0x20;
        public static final int PARENT_END = 0x30;

        public int targetAnchor = ANCHOR_BOTTOM;
        public int targetParentPosition = PARENT_CENTER;
        public int offsetX = 0;
        public int offsetY = 0;
        public int targetIndex = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
