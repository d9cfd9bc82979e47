package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that leaves mostly-horizontal drags to its children (horizontal lists, pagers
 * and banners inside its rows), as HoriCompatCoordinatorLayout does for its content.
 */
public class HoriEventCompatRecyclerview extends RecyclerView {

    private float mDownX;
    private float mDownY;
    /** The y of the last ACTION_DOWN, for subclasses that limit scrolling by where a touch began. */
    protected int mInterceptY;

    public HoriEventCompatRecyclerview(Context context) {
        super(context);
    }

    public HoriEventCompatRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HoriEventCompatRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mInterceptY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
