/*
 * Generic RecyclerView adapter backed by a mutable item list. Subclasses supply createViewHolder,
 * the adapter gives each new holder the shared click listener, and binding hands the item at each
 * position to its holder. Insert and clear operations change the list and then send the matching
 * RecyclerView change notification.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public Context context;
    /**
     * Holds the list passed in, not a copy; getItemCount reads its size directly.
     */
    public List items;
    /**
     * Holds only the most recently created holder.
     */
    public BaseViewHolder<T> viewHolder;
    /**
     * Read when a holder is created, so set it before the RecyclerView creates its holders;
     * holders already created keep the old value.
     */
    public ItemClickListener holderListener;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public BaseListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void clear() {
        synchronized (this) {
            items.clear();
            notifyDataSetChanged();
        }
    }


    public View createItemView(int itemViewTypeId, ViewGroup parent) {
        return inflateItemView(itemViewTypeId, parent, LayoutInflater.from(getContext()));
    }

    public View inflateItemView(int itemViewTypeId, ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(itemViewTypeId, parent, false);
    }

    public abstract BaseViewHolder<T> createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    public List getItems() {
        return items;
    }

    public void addItems(int index, List items, boolean renderAll) {
        if (items == null) {
            return;
        }
        // List.addAll returns false for an empty list, so nothing is notified then; an index
        // outside 0..size throws from the list.
        if (this.items.addAll(index, items)) {
            if (renderAll) {
                // With renderAll true, a ranged insert is sent, e.g. 3 items at index 5 gives
                // notifyItemRangeInserted(5, 3); with false, everything is redrawn.
                notifyItemRangeInserted(index, items.size());
            } else {
                notifyDataSetChanged();
            }
        }

    }

    public void appendItems(List items, boolean renderAll) {
        int appendIndex = getItems().size();
        addItems(appendIndex, items, renderAll);
    }

    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        if (items != null && items.size() > 0) {
            holder.setData((T) items.get(position));
            holder.bind(position, (T) items.get(position));
        } else {
            holder.bind(position, null);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewHolder = createViewHolder(viewGroup, i, LayoutInflater.from(getContext()));
        viewHolder.setListener(holderListener);
        return viewHolder;
    }


}
