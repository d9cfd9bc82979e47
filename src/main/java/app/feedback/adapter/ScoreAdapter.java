/*
 * Shows ScoreInfo entries in a RecyclerView as rows with a label and an image, where a row's look
 * depends on the selected flag stored in its model. setList only swaps the list, so the caller has
 * to notify the adapter. A tap clears the previously clicked row, toggles the tapped one, records
 * its position and passes the position and item to the ScoreItemListener. bind switches between
 * the default and selected image and text colour and loads the image with Glide.
 */
package app.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.R;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.fq.model.ScoreInfo;

import app.feedback.callback.ScoreItemListener;

import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<ScoreInfo> items;
    /**
     * Last clicked position, or -1 before any click; it is not reset when a second tap deselects
     * the row.
     */
    public int selectedPosition = -1;
    public ScoreItemListener itemClickListener;
    public Context context;

    /**
     * Shown while an image loads and when it fails to load; both are public fields, so they can be
     * changed before rows are bound.
     */
    public int placeholderRes = R.drawable.icon_default_user_avatar;
    public int errorRes = R.drawable.icon_default_user_avatar;

    public ScoreAdapter(Context context, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    public void setList(List<ScoreInfo> listInfo) {
        this.items = listInfo;
    }

    public void setItemClickListener(ScoreItemListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScoreViewHolder) {
            final ScoreViewHolder feedHolder = (ScoreViewHolder) holder;
            if (items != null && items.size() > position) {
                ScoreInfo feedBack = items.get(position);
                if (feedBack != null) {
                    feedHolder.textView.setText(feedBack.getText());
                    feedHolder.bind(feedBack);
                    feedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Only clears an earlier, different row that is still within the list,
                            // so a stale index after the list shrinks is ignored.
                            if (selectedPosition != -1 && selectedPosition != position && selectedPosition < items.size()) {
                                ScoreInfo model = items.get(selectedPosition);
                                if (model != null) {
                                    model.setSelected(false);
                                    // Rebinds the old row so bind redraws it with the default
                                    // image and colour.
                                    notifyItemChanged(selectedPosition);
                                }
                            }
                            feedBack.setSelected(!feedBack.isSelected());
                            feedHolder.bind(feedBack);
                            // Set before the callback, so the listener sees only the new position,
                            // never the previous one.
                            selectedPosition = position;
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, feedBack);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(2131559149, parent, false);
        return new ScoreViewHolder(itemView);
    }

    public class ScoreViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(2131363455);
            imageView = itemView.findViewById(2131363453);
        }

        /**
         * Unselected rows get the default image and the xbc_g3 colour; selected rows get the
         * select image and xbc_yellow.
         */
        public void bind(ScoreInfo item) {
            String imageUrl = item.getDefaultImage();
            int textColor = R.color.xbc_g3;
            if (item.isSelected()) {
                imageUrl = item.getSelectImage();
                textColor = R.color.xbc_yellow;
            }
            textView.setSelected(item.isSelected());
            // The colour resource id is resolved through the adapter's stored context.
            textView.setTextColor(ContextCompat.getColor(context, textColor));
            // The bitmap request is bound to the adapter's context, and the placeholder and error
            // drawables cover loading and failed or null URLs.
            Glide.with(context).asBitmap().load(imageUrl).placeholder(placeholderRes)
                    .error(errorRes).into(imageView);
        }
    }

}
