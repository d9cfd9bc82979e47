/*
 * Shows a list of LiveFeedBackCommonItemInfo entries in a RecyclerView as clickable text rows
 * whose selected flag lives on the model objects. setData replaces the list and tag but does not
 * notify the adapter, so the caller has to refresh it. Each bind attaches a click handler that
 * clears the previously clicked row, toggles the tapped one and reports both positions, with the
 * tag, to the FeedbackItemListener.
 */
package app.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.fq.model.LiveFeedBackCommonItemInfo;

import app.feedback.callback.FeedbackItemListener;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<LiveFeedBackCommonItemInfo> items;
    public FeedbackItemListener itemClickListener;
    /**
     * Position of the last clicked row, or -1 before any click; it keeps that position even when
     * the click toggled the row off.
     */
    public int selectedPosition = -1;

    /**
     * Passed unchanged to the listener as its tag argument.
     */
    public String extraTag;


    public FeedbackAdapter(Context context, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<LiveFeedBackCommonItemInfo> listFB, String type) {
        this.items = listFB;
        this.extraTag = type;
    }


    public void setItemClickListener(FeedbackItemListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedbackViewHolder) {
            final FeedbackViewHolder feedHolder = (FeedbackViewHolder) holder;
            // Guards against a position past the end of the list, for example when the list was
            // replaced without notifying the adapter.
            if (items != null && items.size() > position) {
                LiveFeedBackCommonItemInfo feedBack = items.get(position);
                if (feedBack != null) {
                    feedHolder.textView.setText(feedBack.getText());
                    feedHolder.bind(feedBack);
                    feedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Skips clearing when nothing was clicked yet, when the same row is
                            // tapped again (the toggle below handles that), or when the stored
                            // index is stale, e.g. 5 after the list shrank to 3 items.
                            if (selectedPosition != -1 && selectedPosition != position && selectedPosition < items.size()) {
                                LiveFeedBackCommonItemInfo model = items.get(selectedPosition);
                                if (model != null) {
                                    model.setSelected(false);
                                    // Rebinds only the old row so its view drops the selected
                                    // look; the tapped row is refreshed directly through bind.
                                    notifyItemChanged(selectedPosition);
                                }
                            }
                            // Toggling means a second tap on the same row deselects it.
                            feedBack.setSelected(!feedBack.isSelected());
                            feedHolder.bind(feedBack);
                            if (itemClickListener != null) {
                                // Runs before selectedPosition is overwritten, so the listener
                                // gets the previous position first: a tap on row 2 after row 0
                                // reports (0, 2, item, tag), and the first tap reports -1.
                                itemClickListener.onItemClick(selectedPosition, position, feedBack, extraTag);
                            }
                            selectedPosition = position;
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
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = inflater.inflate(2131558797, parent, false);
        return new FeedbackViewHolder(itemView);
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(2131362185);
        }

        /**
         * Copies the model's selected flag onto the TextView's selected state.
         */
        public void bind(LiveFeedBackCommonItemInfo item) {
            textView.setSelected(item.isSelected());
        }
    }
}
