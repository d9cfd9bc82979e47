/*
 * Lets a horizontal scroll view's parent keep its own click and long-press handling by passing
 * each touch on to that parent before the scroll view handles it. The parent comes from
 * setParentView, or is picked up from getParent() on the first touch if none was set. A move
 * reaches the parent as a cancel, so any pending press there is dropped once the finger starts
 * dragging. The scroll view's own result is what gets returned.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 由于Scrollview默认是拦截触摸时间的，因此在scrollview里面即使设置了点击、长按等不生效。
 * <p>
 * 这里重写一个方法，进res过后就将事件给它的parent，然后自己再响应，这样就可以做点击，长按等。
 */

public class ParentClickHorizontalScrollView extends HorizontalScrollView {

    /**
     * Stays null until setParentView is called or the first touch finds a View parent; once
     * non-null it is never looked up again.
     */
    private View parentView;

    public View getParentView() {
        return parentView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentView == null && this.getParent() != null && this.getParent() instanceof View) {
            parentView = (View) this.getParent();
        }
        if (parentView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 滑动时让parent取消点击、长按，再恢复原事件
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    parentView.onTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_DOWN:
                    parentView.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    parentView.onTouchEvent(event);
                    break;
                // Actions other than these four, such as multi-touch pointer actions, are not
                // forwarded and reach only the scroll view.
                case MotionEvent.ACTION_CANCEL:
                    parentView.onTouchEvent(event);
                    break;
            }
        }
        // Forwarding never decides the return value, so the parent's handling cannot consume the
        // event away from scrolling.
        return super.onTouchEvent(event);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public ParentClickHorizontalScrollView(Context context) {
        super(context);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
