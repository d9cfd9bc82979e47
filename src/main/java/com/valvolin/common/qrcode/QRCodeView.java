package com.valvolin.common.qrcode;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A QR code scanner view: the camera (opened in startCamera, released in stopCamera), the scan box
 * over it and the delegate that hears the results. Subclasses decode.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected Camera mCamera;
    protected boolean mSpotting = false;
    private final ScanBoxView mScanBoxView;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera; when it can't be opened the delegate hears onScanQRCodeOpenCameraError. */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
        if (mCamera == null && mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception ignored) {
            }
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setShowRect(true);
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBoxView.setShowRect(false);
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at the path; the delegate hears the text, or null when there is none. */
    public abstract void decodeQRCode(String picturePath);
}
