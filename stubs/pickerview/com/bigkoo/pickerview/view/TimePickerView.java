// Stand-in for Android-PickerView (com.bigkoo.pickerview; served from JCenter/JitPack, not Maven Central):
// a date picker: it holds the selected date (the builder's date, kept within its range) and returns it.
// Called members only.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener mListener;
    private final Calendar mSelected;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener listener,
                          Calendar date, Calendar start, Calendar end) {
        super(context, layoutRes, customListener);
        mListener = listener;
        Calendar selected = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        if (start != null && selected.before(start)) selected = (Calendar) start.clone();
        if (end != null && selected.after(end)) selected = (Calendar) end.clone();
        mSelected = selected;
    }

    @Override
    public void returnData() {
        if (mListener != null) mListener.onTimeSelect(mSelected.getTime(), contentView);
    }
}
