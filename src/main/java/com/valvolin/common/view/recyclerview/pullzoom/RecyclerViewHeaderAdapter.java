package com.valvolin.common.view.recyclerview.pullzoom;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose content items sit between header and footer items; each header or footer is an
 * ExtraItem, a ready view holder shown under its own view type.
 */
public abstract class RecyclerViewHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class ExtraItem {
        public final int type;
        public final RecyclerView.ViewHolder holder;

        public ExtraItem(int type, RecyclerView.ViewHolder holder) {
            this.type = type;
            this.holder = holder;
        }
    }

    private final List<ExtraItem> headers = new ArrayList<>();
    private final List<ExtraItem> footers = new ArrayList<>();

    public abstract int getContentItemCount();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public int getContentItemViewType(int position) {
        return 0;
    }

    public ExtraItem getHeader(int index) {
        return index >= 0 && index < headers.size() ? headers.get(index) : null;
    }

    public ExtraItem getFooter(int index) {
        return index >= 0 && index < footers.size() ? footers.get(index) : null;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void addHeaderView(ExtraItem item) {
        headers.add(item);
        notifyDataSetChanged();
    }

    public void removeHeaderView(ExtraItem item) {
        if (headers.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(ExtraItem item) {
        footers.add(item);
        notifyDataSetChanged();
    }

    public void removeFooterView(ExtraItem item) {
        if (footers.remove(item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + getContentItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headers.get(position).type;
        }
        int contentPosition = position - headers.size();
        if (contentPosition < getContentItemCount()) {
            return getContentItemViewType(contentPosition);
        }
        return footers.get(contentPosition - getContentItemCount()).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (ExtraItem item : headers) {
            if (item.type == viewType) return item.holder;
        }
        for (ExtraItem item : footers) {
            if (item.type == viewType) return item.holder;
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int contentPosition = position - headers.size();
        if (contentPosition >= 0 && contentPosition < getContentItemCount()) {
            onBindContentViewHolder(holder, contentPosition);
        }
    }
}
