package com.valvolin.common.imageselector.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valvolin.common.imageselector.ucrop.custom.CropIwaBitmapManager;

/**
 * An image view drawn through a matrix that can be scaled, rotated and moved. It loads its picture from a Uri
 * (no larger than the max bitmap size) and tells its listener of the load and of each scale and rotation.
 */
public class TransformImageView extends AppCompatImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mCurrentImageMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    protected TransformImageListener mTransformImageListener;
    protected boolean mBitmapDecoded;
    private int mMaxBitmapSize;
    private Uri mImageInputUri;
    private Uri mImageOutputUri;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /** 0 (the default) uses the larger side of the screen. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            mMaxBitmapSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
        return mMaxBitmapSize;
    }

    public Uri getImageInputUri() {
        return mImageInputUri;
    }

    public Uri getImageOutputUri() {
        return mImageOutputUri;
    }

    /** Loads the picture at imageUri to crop; the crop is written to outputUri. */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        mImageInputUri = imageUri;
        mImageOutputUri = outputUri;
        int maxSize = getMaxBitmapSize();
        CropIwaBitmapManager.get().load(getContext(), imageUri, maxSize, maxSize, new CropIwaBitmapManager.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Uri uri, Bitmap bitmap) {
                mBitmapDecoded = true;
                setImageBitmap(bitmap);
                onImageLaidOut();
                if (mTransformImageListener != null) {
                    mTransformImageListener.onLoadComplete();
                }
            }

            @Override
            public void onLoadFailed(Throwable e) {
                if (mTransformImageListener != null) {
                    mTransformImageListener.onLoadFailure(e instanceof Exception ? (Exception) e : new Exception(e));
                }
            }
        });
    }

    /** Called once the picture is set; subclasses place it. */
    protected void onImageLaidOut() {
    }

    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        float scaleX = mMatrixValues[Matrix.MSCALE_X];
        float skewY = mMatrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public float getCurrentAngle() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        return (float) -(Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onRotate(getCurrentAngle());
            }
        }
    }
}
