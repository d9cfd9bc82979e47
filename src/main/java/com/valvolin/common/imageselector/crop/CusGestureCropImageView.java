package com.valvolin.common.imageselector.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.valvolin.common.imageselector.ucrop.callback.BitmapCropCallback;
import com.valvolin.common.imageselector.ucrop.callback.CropBoundsChangeListener;
import com.valvolin.common.imageselector.ucrop.view.TransformImageView;

import java.io.OutputStream;

/**
 * The picture under the crop frame: moved with one finger, pinch-scaled when scaling is on, and kept covering the
 * crop rect (never smaller than it, at most maxScaleMultiplier times that). cropAndSaveImage writes the part inside
 * the crop rect to the output Uri.
 */
public class CusGestureCropImageView extends TransformImageView {

    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio;
    private float mMaxScaleMultiplier = 10.0f;
    private long mImageToWrapCropBoundsAnimDuration = 500;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;
    private boolean mIsScaleEnabled = true;
    private boolean mIsRotateEnabled = true;
    private CropBoundsChangeListener mCropBoundsChangeListener;
    private final Runnable mWrapCropBoundsRunnable = this::setImageToWrapCropBounds;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public CusGestureCropImageView(Context context) {
        this(context, null);
    }

    public CusGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        if (mIsScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            post(mWrapCropBoundsRunnable);
        }
        return true;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /** 0 takes the picture's own aspect ratio once it is loaded. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        Drawable drawable = getDrawable();
        if (targetAspectRatio == 0 && drawable != null && drawable.getIntrinsicHeight() > 0) {
            mTargetAspectRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        } else {
            mTargetAspectRatio = targetAspectRatio;
        }
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /** The crop rect in this view's coordinates, set by the overlay; the picture is fitted to cover it. */
    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        fitImageToCropRect();
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mImageToWrapCropBoundsAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    /** Drops a pending move of the picture back over the crop rect. */
    public void cancelAllAnimations() {
        removeCallbacks(mWrapCropBoundsRunnable);
    }

    @Override
    protected void onImageLaidOut() {
        if (mTargetAspectRatio == 0) {
            setTargetAspectRatio(0);
        }
        fitImageToCropRect();
    }

    /** Scales the picture to just cover the crop rect and centres it there. */
    private void fitImageToCropRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        float scale = Math.max(mCropRect.width() / w, mCropRect.height() / h);
        mCurrentImageMatrix.reset();
        mCurrentImageMatrix.postScale(scale, scale);
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - w * scale / 2, mCropRect.centerY() - h * scale / 2);
        setImageMatrix(mCurrentImageMatrix);
    }

    /** The picture's bounds on screen. */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCurrentImageMatrix.mapRect(rect);
        return rect;
    }

    /** Scales the picture back within min (covering the crop rect) and max, then moves it to cover the crop rect. */
    private void setImageToWrapCropBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return;
        }
        RectF image = getImageRect();
        float minScale = Math.max(mCropRect.width() / image.width(), mCropRect.height() / image.height());
        if (minScale > 1f) {
            postScale(minScale, mCropRect.centerX(), mCropRect.centerY());
        } else {
            float coverScale = getCurrentScale() * minScale;
            float maxScale = coverScale * mMaxScaleMultiplier;
            if (getCurrentScale() > maxScale) {
                postScale(maxScale / getCurrentScale(), mCropRect.centerX(), mCropRect.centerY());
            }
        }
        image = getImageRect();
        float dx = 0;
        float dy = 0;
        if (image.left > mCropRect.left) dx = mCropRect.left - image.left;
        else if (image.right < mCropRect.right) dx = mCropRect.right - image.right;
        if (image.top > mCropRect.top) dy = mCropRect.top - image.top;
        else if (image.bottom < mCropRect.bottom) dy = mCropRect.bottom - image.bottom;
        postTranslate(dx, dy);
    }

    /**
     * Cuts the part of the picture inside the crop rect (shrunk to the max result size when one is set), writes it to
     * the output Uri in format and quality, and tells callback where it was in the loaded picture.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback callback) {
        cancelAllAnimations();
        setImageToWrapCropBounds();
        Drawable drawable = getDrawable();
        Uri output = getImageOutputUri();
        if (!(drawable instanceof BitmapDrawable) || output == null || mCropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("No picture loaded to crop"));
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        RectF inBitmap = new RectF(mCropRect);
        inverse.mapRect(inBitmap);
        int left = Math.max(0, Math.round(inBitmap.left));
        int top = Math.max(0, Math.round(inBitmap.top));
        int width = Math.min(source.getWidth() - left, Math.round(inBitmap.width()));
        int height = Math.min(source.getHeight() - top, Math.round(inBitmap.height()));
        if (width <= 0 || height <= 0) {
            callback.onCropFailure(new IllegalStateException("The crop rect is outside the picture"));
            return;
        }
        try {
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            if (mMaxResultImageSizeX > 0 && mMaxResultImageSizeY > 0
                    && (width > mMaxResultImageSizeX || height > mMaxResultImageSizeY)) {
                float scale = Math.min(mMaxResultImageSizeX / (float) width, mMaxResultImageSizeY / (float) height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            }
            try (OutputStream out = getContext().getContentResolver().openOutputStream(output)) {
                cropped.compress(compressFormat, compressQuality, out);
            }
            callback.onBitmapCropped(output, left, top, cropped.getWidth(), cropped.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
