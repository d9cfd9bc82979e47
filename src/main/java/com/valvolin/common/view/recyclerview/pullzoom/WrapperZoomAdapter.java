package com.valvolin.common.view.recyclerview.pullzoom;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows an adapter's items under the zoom header and refresh header containers and above the footer
 * and load-more containers of PullToZoomRecyclerViewEx; changes of the wrapped adapter are passed
 * on.
 */
public class WrapperZoomAdapter extends RecyclerViewHeaderAdapter {

    private final RecyclerView.Adapter adapter;

    public WrapperZoomAdapter(RecyclerView.Adapter adapter, View refreshHeaderContainer, View headerContainer,
                              View footerContainer, View loadMoreFooterContainer) {
        this.adapter = adapter;
        // The zoom header is header 0, the one PullToZoomRecyclerViewEx replaces when its views
        // change.
        addExtra(true, Integer.MIN_VALUE, headerContainer);
        addExtra(true, Integer.MIN_VALUE + 1, refreshHeaderContainer);
        addExtra(false, Integer.MAX_VALUE - 1, footerContainer);
        addExtra(false, Integer.MAX_VALUE, loadMoreFooterContainer);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private void addExtra(boolean header, int type, View view) {
        if (view == null) return;
        ExtraItem item = new ExtraItem(type, new RecyclerView.ViewHolder(view) {
        });
        if (header) {
            addHeaderView(item);
        } else {
            addFooterView(item);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getContentItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getContentItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }
}
