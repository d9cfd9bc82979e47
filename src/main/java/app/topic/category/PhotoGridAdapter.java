package app.topic.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.valvolin.common.pictureselector.listener.PictureListener;
import com.valvolin.fq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked pictures and videos on the publish, note and feedback screens. After the picked items comes
 * one "add" cell while fewer than selectMax are picked; a tap on it asks the listener to pick more. Each item has a
 * delete button. With notifyRootView, the listener is told to show the photo area while items are picked and to
 * hide it when the last one is deleted.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater inflater;
    private final boolean notifyRootView;
    private final PictureListener listener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public PhotoGridAdapter(Context context, boolean notifyRootView, PictureListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.notifyRootView = notifyRootView;
        this.listener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list == null ? new ArrayList<>() : list;
        if (notifyRootView && listener != null) {
            listener.showRootView(!this.list.isEmpty());
        }
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /** Removes the item at position (a position past the end is ignored); the caller notifies the grid. */
    public void remove(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.icon_photo_grid_add);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            int index = holder.getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                return;
            }
            list.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, list.size() + 1);
            if (notifyRootView && list.isEmpty() && listener != null) {
                listener.showRootView(false);
            }
        });
        Glide.with(holder.itemView.getContext())
                .load(media.getCurrentPath())
                .centerCrop()
                .placeholder(R.drawable.icon_photo_grid_placeholder)
                .into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAbsoluteAdapterPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            delete = view.findViewById(R.id.iv_del);
        }
    }
}
