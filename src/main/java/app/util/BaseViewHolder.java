/*
 * Base RecyclerView holder that makes the whole item view clickable. On a click it runs the
 * onPreClick hook, passes the held data and adapter position to an optional ItemClickListener,
 * then reports the click to the analytics helper.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T data;
    public ItemClickListener<T> listener;
    public Context context;

    public BaseViewHolder(View view) {
        super(view);
        context = view.getContext();
        view.setOnClickListener(v -> onItemClicked(v));
    }

    public abstract void bind(int position, T data);

    @SensorsDataInstrumented
    private void onItemClicked(View v) {
        onPreClick();
        // The listener gets whatever setData last stored (null if never set), and
        // getAdapterPosition returns NO_POSITION when the holder has no known adapter position.
        if (listener != null) listener.onItemClick(getData(), getAdapterPosition());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onPreClick() {
    }

    public Context getContext() {
        return context;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }
}
