/*
 * Shows topic categories as a RecyclerView list of at most five labels whose enabled and selected
 * states come from each TopicDetailInfo. Clicks are passed with the bound position to the listener
 * set through setItemClickListener and are also reported to the Sensors analytics tracker. setList
 * swaps the backing list without refreshing the view.
 */
package app.topic.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.listener.OnItemClickListener;

import cn.udesk.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.model.TopicDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：分类列表适配器，最多显示5个条目
 */
public class TopicCategoryAdapter extends RecyclerView.Adapter<TopicCategoryAdapter.CategoryViewHolder> {
    public List<TopicDetailInfo> categories;
    public OnItemClickListener itemClickListener;

    public TopicCategoryAdapter(){
        categories = new ArrayList<>();
    }
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Positions beyond the list bind nothing; a null entry keeps the recycled view's previous
        // text and state but still gets a click listener.
        if (categories!=null&&categories.size()>position){
            TopicDetailInfo info = categories.get(position);
            if (info!=null){
                holder.categoryText.setEnabled(info.isEnabled());
                holder.categoryText.setText(info.getName());
                if (info.isSelected()){
                    holder.categoryText.setSelected(true);
                }else{
                    holder.categoryText.setSelected(false);
                }
            }

            // A new listener is set on each bind, so a click reports the position from this
            // holder's latest bind.
            holder.categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Without a listener the click is only tracked.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }  
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.tvCategory);

        }
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Caps the count at five: 8 categories show 5, 3 show 3, and a null or empty list shows 0.
        return categories!=null&&categories.size()>0?categories.size()>5?5:categories.size():0;
    }

    public void setList(List<TopicDetailInfo> categories) {
        // Empties the current list object before replacing the reference, and does not notify the
        // adapter, so callers must call notifyDataSetChanged themselves.
        if (this.categories!=null&&this.categories.size()>0){
            this.categories.clear();
        }
        this.categories = categories;
    }
}
