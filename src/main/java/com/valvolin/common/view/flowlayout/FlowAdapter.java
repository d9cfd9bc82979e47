/*
 * Abstract adapter that holds items, taken from a caller's list or copied from an array, and
 * leaves it to subclasses to build a view for each position.
 */
package com.valvolin.common.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FlowAdapter<T> {
    private List<T> mList;

    public FlowAdapter(List<T> list) {
        this.mList = list;
    }

    public FlowAdapter(T[] data) {
        this.mList = new ArrayList<>(Arrays.asList(data));
    }

    public abstract View getView(int position);

    public int getCount() {
        // A null list counts as zero items.
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

}
