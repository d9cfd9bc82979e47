// Stand-in for Android-PickerView (com.bigkoo.pickerview; served from JCenter/JitPack, not Maven Central):
// the picker's window: the custom layout given to the builder, shown in a dialog. Called members only.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final Context context;
    protected View contentView;
    private Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener) {
        this.context = context;
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (customListener != null) customListener.customLayout(contentView);
        }
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(context);
            if (contentView != null) mDialog.setContentView(contentView);
            mDialog.setOnDismissListener(d -> {
                if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
            });
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();
}
