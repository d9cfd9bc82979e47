package com.valvolin.common.view.cyclerpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * A RecyclerViewPager whose pages loop: with more than one page the adapter is wrapped so that it
 * reports a very large count and maps each position onto the real pages, and the pager starts in
 * the middle of that range, so it can be scrolled on forever in both directions.
 */
public class CusLoopRecyclerViewPager extends RecyclerViewPager {

    public CusLoopRecyclerViewPager(Context context) {
        super(context);
    }

    public CusLoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusLoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        final LoopAdapter loop = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loop);
        scrollToMiddle();
        if (loop != null) {
            loop.registerAdapterDataObserver(new AdapterDataObserver() {
                private int lastCount = loop.getActualItemCount();

                @Override
                public void onChanged() {
                    int count = loop.getActualItemCount();
                    if (getAdapter() == loop && lastCount <= 1 && count > 1) {
                        scrollToMiddle();
                    }
                    lastCount = count;
                }
            });
        }
    }

    /** The number of real pages (not the looped count). */
    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter instanceof LoopAdapter ? ((LoopAdapter<?>) adapter).getActualItemCount()
                : adapter == null ? 0 : adapter.getItemCount();
    }

    /** The real page shown, or NO_POSITION when none is. */
    public int getActualCurrentPosition() {
        int position = getCurrentPosition();
        int count = getItemCount();
        return position == NO_POSITION || count == 0 ? NO_POSITION : position % count;
    }

    private void scrollToMiddle() {
        int count = getItemCount();
        if (count > 1) {
            int middle = Integer.MAX_VALUE / 2;
            scrollToPosition(middle - middle % count);
        }
    }

    private static class LoopAdapter<VH extends ViewHolder> extends Adapter<VH> {
        private final Adapter<VH> actual;

        LoopAdapter(Adapter<VH> actual) {
            this.actual = actual;
            setHasStableIds(actual.hasStableIds());
            actual.registerAdapterDataObserver(new AdapterDataObserver() {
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

        int getActualItemCount() {
            return actual.getItemCount();
        }

        private int actualPosition(int position) {
            int count = actual.getItemCount();
            return count == 0 ? 0 : position % count;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return actual.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            actual.onBindViewHolder(holder, actualPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return actual.getItemViewType(actualPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return actual.getItemId(actualPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = actual.getItemCount();
            return count > 1 ? Integer.MAX_VALUE : count;
        }
    }
}
