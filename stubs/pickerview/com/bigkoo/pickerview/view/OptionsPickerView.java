// Stand-in for Android-PickerView (com.bigkoo.pickerview; served from JCenter/JitPack, not Maven Central):
// a picker of one to three linked option lists: it holds the selected indices and returns them.
// Called members only.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private int mOption1;
    private int mOption2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, OnOptionsSelectListener listener) {
        super(context, layoutRes, customListener);
        mListener = listener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        setSelectOptions(mOption1);
    }

    /** Selects an entry of the first list, within its bounds, and the first entry of the list linked to it. */
    public void setSelectOptions(int option1) {
        int size = mOptions1 == null ? 0 : mOptions1.size();
        mOption1 = size == 0 ? 0 : Math.max(0, Math.min(option1, size - 1));
        mOption2 = 0;
    }

    @Override
    public void returnData() {
        if (mListener != null && mOptions1 != null && !mOptions1.isEmpty()) {
            mListener.onOptionsSelect(mOption1, mOptions2 == null ? 0 : mOption2, 0, contentView);
        }
    }
}
