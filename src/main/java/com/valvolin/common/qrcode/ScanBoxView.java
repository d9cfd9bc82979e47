package com.valvolin.common.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The scan frame drawn over the camera preview, with a tip text under it.
 */
public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "";
    private boolean mShowRect = false;

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    void setShowRect(boolean show) {
        mShowRect = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowRect) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + size, top + size, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(36f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTipText, getWidth() / 2f, top + size + 60f, mPaint);
    }
}
