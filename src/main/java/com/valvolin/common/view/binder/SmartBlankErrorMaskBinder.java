/*
 * Renders a list item that shows an empty, error or loading mask inside a multi-type RecyclerView
 * adapter. The binder keeps the two click listeners given at construction and hands them, with a
 * SmartBlankErrorMaskCard, to ViewHolder.bindView. bindView sizes the item, configures the
 * CustomErrorMaskView from the card and sets its state. A click on the mask goes to the retry or
 * the empty listener, chosen by the mask's state at click time, and is then reported to the
 * analytics helper. showViewStatus is a separate entry point that maps a list state onto the
 * mask's look and clickability.
 */
package com.valvolin.common.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.view.errormask.CustomErrorMaskView;
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController;
import com.valvolin.common.xblog.XbLog;

import com.drakeet.multitype.ItemViewBinder;

public class SmartBlankErrorMaskBinder extends ItemViewBinder<SmartBlankErrorMaskCard, SmartBlankErrorMaskBinder.ViewHolder> {


    public static String TAG = "SmartBlankErrorMaskBinder";
    @NonNull
    private View.OnClickListener emptyClickListener;

    @NonNull
    private View.OnClickListener retryClickListener;

    /**
     * Both listeners are kept for the binder's lifetime and passed to every ViewHolder on each
     * bind.
     */
    public SmartBlankErrorMaskBinder(@NonNull View.OnClickListener emptyClickListener, @NonNull View.OnClickListener retryClickListener) {
        this.emptyClickListener = emptyClickListener;
        this.retryClickListener = retryClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, SmartBlankErrorMaskCard item) {
        holder.bindView(item, emptyClickListener, retryClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.item_smart_blank_error_mask_card, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final CustomErrorMaskView vwMaskView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder; bindView and showViewStatus both work on this view.
            vwMaskView = itemView.findViewById(R.id.vw_maskView);

        }


        public void bindView(SmartBlankErrorMaskCard item, @NonNull View.OnClickListener emptyClickListener, @NonNull View.OnClickListener retryClickListener) {
            XbLog.d(TAG, "bindView mask height is : === " + item.getMaskHeight());
            // A height of 0, the card's default, keeps the layout's own height; any other value,
            // such as 600, is written into the item's layout params and a new layout is requested.
            if (item.getMaskHeight() != 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = item.getMaskHeight();
                itemView.requestLayout();

            }

            // The lambda reads the mask state when clicked, not at bind time, so a later setState
            // changes which listener runs.
            vwMaskView.setOnClickListener(v -> dispatchClick(retryClickListener, emptyClickListener, v));

            // Both resource ids must be positive; with either at 0 showEmpty is not called and the
            // mask keeps whatever empty content it already had.
            if (item.getEmptyDrawableRes() > 0 && item.getEmptyTextRes() > 0) {
                vwMaskView.showEmpty(item.getEmptyTextRes(), item.getEmptyDrawableRes());
            }

            // The card stores padding in dp with -1 as its default, so unset padding is skipped; a
            // value of 16, for example, is converted to pixels through the application context.
            if (item.getMaskPaddingBottom() > 0) {
                vwMaskView.setMaskContainerPaddingBottom(DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, item.getMaskPaddingBottom()));
            }

            int state = item.getMaskState();

            // The state is set last, after the empty content and padding are in place.
            vwMaskView.setState(state);

        }

        // 状态为2时走重试回调，否则走空页面回调
        @SensorsDataInstrumented
        private void dispatchClick(@NonNull View.OnClickListener retryClickListener, @NonNull View.OnClickListener emptyClickListener, View v) {
            // With both listeners present, the mask state picks one: 2 goes to retry and any other
            // value goes to empty. If either is null, the empty listener is preferred and retry is
            // the fallback.
            if (retryClickListener != null && emptyClickListener != null) {
                if (vwMaskView.getState() == 2) {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(v);
                    }
                } else {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick(v);
                    }
                }
            } else {
                if (emptyClickListener != null) {
                    emptyClickListener.onClick(v);
                } else {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(v);
                    }
                }
            }
            // Reported after the listener runs, on every click, including one where neither
            // listener was called.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Loading shows the spinner and is not clickable; retry shows the error view and blank
         * shows the empty view, and both are clickable; hide-mask shows the content. The three
         * list states and any other value only turn clicking off, and nothing happens when the
         * item is null.
         */
        public void showViewStatus(SmartBlankErrorMaskCard item, PullRefreshLayoutErrorMaskViewController.ListViewState status) {
            if (vwMaskView != null && item != null) {
                if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_EMPTY_LOADING) {

                    vwMaskView.showLoading();
                    vwMaskView.setClickable(false);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_EMPTY_RETRY) {
                    vwMaskView.showError();
                    vwMaskView.setClickable(true);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_EMPTY_BLANK) {
                    vwMaskView.showEmpty();
                    vwMaskView.setClickable(true);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_LIST_HAS_MORE) {

                    vwMaskView.setClickable(false);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_LIST_REFRESH_COMPLETE) {
                    vwMaskView.setClickable(false);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_LIST_NO_MORE) {
                    vwMaskView.setClickable(false);
                } else if (status == PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK) {
                    vwMaskView.showContent();
                    vwMaskView.setClickable(false);

                } else {
                    vwMaskView.setClickable(false);
                }
            }
        }

    }
}
