/*
 * Turns RecyclerView long-press drags and swipes into calls on an ItemTouchHelperAdapter. A move
 * goes to onItemMove and a swipe goes to onItemDismiss, while view holders that implement
 * ItemTouchHelperViewHolder are told when a drag or swipe starts and ends so they can highlight
 * and reset. Only such view holders take part in moves, swipes and custom drawing. The public
 * flags and the optional MoveFilter and ClearListener change behaviour while the helper is
 * attached.
 */
package app.deal.watch.drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.valvolin.common.view.recyclerview.touchhelper.ItemTouchHelperAdapter;
import com.valvolin.common.view.recyclerview.touchhelper.ItemTouchHelperViewHolder;

public class TouchDragHelperCallback extends ItemTouchHelper.Callback {
    public static String TAG = "TouchDragHelperCallback";
    /**
     * If set, it is called from clearView after the item's idle state has been restored.
     */
    public ClearListener clearListener;
    public boolean dragEnabled = true;
    /**
     * False by default, so isItemViewSwipeEnabled reports no swipes until this is assigned.
     */
    public boolean swipeEnabled;
    public final ItemTouchHelperAdapter adapter;
    /**
     * When set, canDropOver uses it in place of the default check, deciding from the target's
     * adapter position alone.
     */
    public MoveFilter moveFilter;
    /**
     * While false, onMove rejects any move between items of different view types.
     */
    public boolean mixedTypeMove = false;

    public TouchDragHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In a grid, items can be dragged in all four directions and cannot be swiped; in other
        // layouts they drag vertically and swipe toward start or end, which still needs
        // swipeEnabled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        Logger.t(TAG).d("onMove source type is : " + "==== " + source.getItemViewType() + " =====" + " target type is : ==== " + target.getItemViewType());
        //不同Type之间不允许拖拽
        if (!mixedTypeMove) {
            // Returning false skips the adapter call, and ItemTouchHelper treats this target as
            // not moved onto.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
        }
        // Both holders must implement the interface; otherwise the move is refused.
        if (target instanceof ItemTouchHelperViewHolder && source instanceof ItemTouchHelperViewHolder) {
            // The adapter reorders its data, and returning true tells ItemTouchHelper that the
            // move took place.
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        } else {
            return false;
        }
        return true;
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * 长按选中Item的时候开始调用
     * 长按高亮
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Logger.t(TAG).d("onSelectedChanged pos is : " + "=====" + getPosition(viewHolder) + "=====" + " actionState is : ==== " + actionState);
        // Non-participating holders return before super.onSelectedChanged, so the base class is
        // not notified for them.
        if (!(viewHolder instanceof ItemTouchHelperViewHolder)) {
            return;
        }

        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        float x = viewHolder.itemView.getX();
        float y = viewHolder.itemView.getY();

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 拖拽结束后调用
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        Logger.t(TAG).d("clearView pos is : ==== " + getPosition(viewHolder));
        // Alpha is reset to 1 to undo the fade that onChildDraw applies during a swipe.
        viewHolder.itemView.setAlpha(1);
        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        if (clearListener != null) {
            clearListener.onCleared(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Logger.t(TAG).d("onSwiped pos is : " + "====== " + getPosition(viewHolder) + "=======" + "  i is : ==== " + i);
        // Holders that do not implement the interface are never dismissed from the adapter.
        if (!(viewHolder instanceof ItemTouchHelperViewHolder)) {
            return;
        }

        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Returns without calling super, so the helper does not translate non-participating
        // holders at all.
        if (!(viewHolder instanceof ItemTouchHelperViewHolder)) {
            return;
        }
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Example: for a 400px-wide item, dX of -100 gives alpha 0.75, and a full 400px swipe
            // gives 0.
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public int getPosition(RecyclerView.ViewHolder viewHolder) {
        // Gives -1 for a null holder, which ItemTouchHelper passes to onSelectedChanged when a
        // selection is cleared; getAdapterPosition can also yield -1 itself.
        return viewHolder != null ? viewHolder.getAdapterPosition() : -1;
    }


    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        if (moveFilter != null) {
            // The filter sees only the target position, so any source may drop onto an accepted
            // target.
            return moveFilter.accept(getPosition(targetViewHolder));
        } else {
            return super.canDropOver(recyclerView, srcViewHolder, targetViewHolder);
        }
    }

    public interface ClearListener {
        void onCleared(RecyclerView.ViewHolder viewHolder);
    }

    public interface MoveFilter {
        boolean accept(int targetPosition);
    }

}
