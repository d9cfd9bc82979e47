package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The list footer's loading icon: turns round its centre while loading. startRotate starts the
 * endless turn unless one is already running; stopRotate ends it.
 */
public class RotateImageView extends AppCompatImageView {

    private boolean mRotating;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotating(boolean rotating) {
        mRotating = rotating;
    }

    public boolean isRotating() {
        return mRotating;
    }

    public void startRotate() {
        if (mRotating) {
            return;
        }
        mRotating = true;
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRotate() {
        mRotating = false;
        clearAnimation();
    }
}
