package com.valvolin.common.imageselector.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvolin.common.imageselector.ucrop.callback.OverlayViewChangeListener;

/**
 * Drawn over the picture: the crop rect of the target aspect ratio, as large as fits the view, centred; outside it a
 * dimmed layer (a circle cut out when circleDimmedLayer), its frame and a rows x columns grid.
 */
public class CusOverlayView extends View {

    private final RectF mCropViewRect = new RectF();
    private final Path mCirclePath = new Path();
    private final Paint mDimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTargetAspectRatio;
    private boolean mFreestyleCropEnabled;
    private boolean mCircleDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private int mCropGridRowCount = 2;
    private int mCropGridColumnCount = 2;
    private OverlayViewChangeListener mCallback;

    public CusOverlayView(Context context) {
        this(context, null);
    }

    public CusOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimmedPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        mFreestyleCropEnabled = enabled;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedPaint.setColor(dimmedColor);
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        mCircleDimmedLayer = circleDimmedLayer;
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
    }

    public void setCropGridRowCount(int count) {
        mCropGridRowCount = count;
    }

    public void setCropGridColumnCount(int count) {
        mCropGridColumnCount = count;
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        mGridPaint.setStrokeWidth(width);
    }

    /** Sets the crop rect's ratio (width / height; 0 or less fills the view) and lays it out again. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private void setupCropBounds() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cropWidth = width;
        float cropHeight = height;
        if (mTargetAspectRatio > 0) {
            cropHeight = width / mTargetAspectRatio;
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * mTargetAspectRatio;
            }
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        mCropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        mCirclePath.reset();
        mCirclePath.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2, Path.Direction.CW);
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mCircleDimmedLayer) {
            canvas.clipOutPath(mCirclePath);
        } else {
            canvas.clipOutRect(mCropViewRect);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), mDimmedPaint);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i <= mCropGridRowCount; i++) {
                float y = mCropViewRect.top + mCropViewRect.height() * i / (mCropGridRowCount + 1);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mGridPaint);
            }
            for (int i = 1; i <= mCropGridColumnCount; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / (mCropGridColumnCount + 1);
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }
}
