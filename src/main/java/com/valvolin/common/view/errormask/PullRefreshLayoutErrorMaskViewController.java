/*
 * Coordinates a list screen's pull-to-refresh container with an error-mask overlay. Each
 * ListViewState maps either onto the mask (loading, retry, blank, hidden) or onto the refresh
 * layout (auto refresh, finish refresh, load-more state). The constructor configures the
 * container, then installs forwarding callbacks that read the listener fields only when an event
 * fires, so the setters work whether they are called before or after construction. Pull features
 * apply only when the container is a PullRefreshLayout, and a null mask view turns showViewStatus
 * into a no-op. The static showViewControllerStatus can also mirror a mask state into the list as
 * a SmartBlankErrorMaskCard item and then hide the overlay.
 */
package com.valvolin.common.view.errormask;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.view.binder.SmartBlankErrorMaskBinder;
import com.valvolin.common.view.binder.SmartBlankErrorMaskCard;
import com.valvolin.common.view.recyclerview.smart.OnPullLoadMoreListener;
import com.valvolin.common.view.recyclerview.smart.OnPullRefreshListener;
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout;

import java.util.List;

public class PullRefreshLayoutErrorMaskViewController {

    private static final String TAG = "PullRefreshLayoutErrorMaskViewController";

    /**
     * The STATE_EMPTY_* values drive the full-area mask and make it clickable. The STATE_LIST_*
     * values drive the refresh layout and make the mask non-clickable. STATE_HIDE_MASK reveals the
     * content.
     */
    public enum ListViewState {
        STATE_EMPTY_LOADING,    //遮罩视图加载状态
        STATE_LIST_REFRESH,    //列表刷新状态
        STATE_EMPTY_RETRY,    //遮罩视图重试状态
        STATE_EMPTY_BLANK,    //遮罩视图空数据状态
        STATE_LIST_HAS_MORE,    //列表拥有更多数据状态
        STATE_LIST_REFRESH_COMPLETE,    //列表刷新完成
        STATE_LIST_NO_MORE,    //列表没有更多数据
        STATE_HIDE_MASK,    //隐藏遮罩
    }

    /**
     * Any ViewGroup is accepted, but every refresh and load-more call is guarded by an instanceof
     * PullRefreshLayout check, so other containers get mask handling only.
     */
    private final ViewGroup smartRefreshLayout;
    /**
     * May be null; then showViewStatus returns at once and no click routing is installed on the
     * mask.
     */
    private final CustomErrorMaskView mMaskView;

    private OnPullRefreshListener onRefreshListener;    //刷新监听器
    private OnPullLoadMoreListener onLoadMoreListener;    //加载更多监听器

    private View.OnClickListener onRetryClickListener;    //点击重试的监听器
    private View.OnClickListener onEmptyClickListener;    //点击空白的监听器

    public PullRefreshLayoutErrorMaskViewController(ViewGroup smartRefreshLayout,
                                                    CustomErrorMaskView xbCustomErrorMaskView) {
        this.smartRefreshLayout = smartRefreshLayout;
        mMaskView = xbCustomErrorMaskView;
        // The layout is configured before listeners are attached; both steps do nothing to the
        // container unless it is a PullRefreshLayout.
        initView(smartRefreshLayout);
        initListener();
    }

    /**
     * 初始化监听器
     * */
    private void initListener() {
        // The callbacks forward to whatever listener the field holds when the event fires, so a
        // still-null field simply drops the event.
        if (smartRefreshLayout instanceof PullRefreshLayout) {
            ((PullRefreshLayout) smartRefreshLayout).setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }
        if (smartRefreshLayout instanceof PullRefreshLayout) {
            ((PullRefreshLayout) smartRefreshLayout).setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
        if (mMaskView != null) {
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With both listeners set, the mask's current state picks the target. With
                    // only one set, every click goes to it regardless of state. With none, only
                    // the tracking call runs.
                    if (onRetryClickListener != null && onEmptyClickListener != null) {
                        // 状态 2 为错误状态，点击触发重试
                        if (mMaskView.getState() == 2) {
                            if (onRetryClickListener != null) {
                                onRetryClickListener.onClick(v);
                            }
                        } else {
                            if (onEmptyClickListener != null) {
                                onEmptyClickListener.onClick(v);
                            }
                        }
                    } else if (onEmptyClickListener != null) {
                        onEmptyClickListener.onClick(v);
                    } else if (onRetryClickListener != null) {
                        onRetryClickListener.onClick(v);
                    }
                    // Tracking runs after the routing, on every click, including clicks no
                    // listener handles.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * These settings are applied once here; showViewStatus later changes only refresh and no-more
     * state, never these flags.
     */
    private void initView(ViewGroup smartRefreshLayout) {
        if (smartRefreshLayout instanceof PullRefreshLayout) {
            ((PullRefreshLayout) smartRefreshLayout).setEnableScrollContentWhenLoaded(true);//加载更多完成后滚动内容
            ((PullRefreshLayout) smartRefreshLayout).setEnableFooterFollowWhenLoadFinished(false);//加载完成后Footer不跟随内容
            ((PullRefreshLayout) smartRefreshLayout).setEnableAutoLoadMore(false);//关闭自动加载更多
        }
    }

    // 显示控制器状态，用于统一处理加载中、加载失败、空白、加载完成不同状态下的显示
    public static void showViewControllerStatus(PullRefreshLayoutErrorMaskViewController mViewController, RecyclerView rvRight,
                                                List<Object> items, SmartBlankErrorMaskCard errorMaskCard, ListViewState state, boolean maskShowing, boolean has) {
        // A null items list aborts before any state change, so not even list states are applied.
        if (mViewController == null || items == null) {
            return;
        }
        // The state is always applied to the overlay or layout first; maskShowing then decides
        // whether it is also mirrored into the list as a card.
        mViewController.showViewStatus(state);
        if (!maskShowing) {
            return;
        }
        CustomErrorMaskView mErrorMaskView = mViewController.mMaskView;

        // Only the three mask states become list cards; any other state ends after the
        // showViewStatus call above.
        if (state == ListViewState.STATE_EMPTY_RETRY
                || state == ListViewState.STATE_EMPTY_LOADING
                || state == ListViewState.STATE_EMPTY_BLANK) {
            // A caller-supplied card is reused, so later calls can find the same object in items
            // through contains and indexOf.
            SmartBlankErrorMaskCard maskCard = errorMaskCard != null ? errorMaskCard :
                    new SmartBlankErrorMaskCard();
            // The card copies the mask view's empty drawable, empty text and current state, so the
            // in-list item matches what showViewStatus just put on the overlay.
            if (mErrorMaskView != null) {
                maskCard.setEmptyDrawableRes(mErrorMaskView.getEmptyDrawableId()).setEmptyTextRes(mErrorMaskView.getEmptyTextId());
                maskCard.setMaskState(mErrorMaskView.getState());
            }
            // A null rvRight also takes this branch, so the card is still added to items, if absent,
            // without a RecyclerView.
            if (!items.contains(maskCard) || rvRight == null) {
                if (state != ListViewState.STATE_EMPTY_RETRY && state != ListViewState.STATE_EMPTY_LOADING && state != ListViewState.STATE_EMPTY_BLANK) {
                    return;
                }
                // The card is added once; if it is already present and only rvRight is null, items
                // is left unchanged.
                if (!items.contains(maskCard)) {
                    items.add(maskCard);
                }
                // With has set to true, the new card is not announced to the adapter here, so it
                // stays unseen until something else notifies the adapter.
                if (!has && rvRight != null && rvRight.getAdapter() != null) {
                    rvRight.getAdapter().notifyDataSetChanged();
                }
                if (mViewController != null) {
                    // The overlay is hidden because the state is now shown by the card inside the
                    // list.
                    mViewController.showViewStatus(ListViewState.STATE_HIDE_MASK);
                }
            } else {
                if (mViewController != null) {
                    mViewController.showViewStatus(ListViewState.STATE_HIDE_MASK);
                }
                // This branch runs when the card is already listed and a RecyclerView exists. If
                // its row is bound to a binder ViewHolder, that holder is updated in place.
                // Otherwise, for example when the row is not laid out, the whole adapter is
                // refreshed.
                RecyclerView.ViewHolder viewHolder = rvRight.findViewHolderForAdapterPosition(items.indexOf(maskCard));
                if (viewHolder instanceof SmartBlankErrorMaskBinder.ViewHolder) {
                    ((SmartBlankErrorMaskBinder.ViewHolder) viewHolder).showViewStatus(maskCard, state);
                    return;
                }
                if (rvRight.getAdapter() != null) {
                    rvRight.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public void setOnEmptyClickListener(View.OnClickListener onEmptyClickListener) {
        this.onEmptyClickListener = onEmptyClickListener;
    }

    /**
     * 向刷新视图添加加载更多监听器
     *
     * @param onLoadMoreListener 加载更多监听器
     */
    public void setOnLoadMoreListener(OnPullLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 向刷新视图添加刷新监听器
     *
     * @param onRefreshListener 刷新监听器
     */
    public void setOnRefreshListener(OnPullRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 设置视图遮罩点击重试的监听器
     *
     * @param onRetryClickListener 点击重试的监听器
     */
    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showViewStatus(ListViewState state) {
        showViewStatus(state, "");
    }

    public void showViewStatus(ListViewState state, String textRes) {
        // Because of this early return, a null mask view also blocks the list states; for example,
        // STATE_LIST_REFRESH then never calls autoRefresh.
        if (mMaskView == null) {
            return;
        }
        switch (state) {
            case STATE_EMPTY_LOADING:
                mMaskView.showLoading();
                mMaskView.setClickable(true);
                break;
            case STATE_LIST_REFRESH:
                if (smartRefreshLayout instanceof PullRefreshLayout) {
                    ((PullRefreshLayout) smartRefreshLayout).autoRefresh();
                }
                break;
            case STATE_EMPTY_RETRY:
                mMaskView.showError();
                mMaskView.setClickable(true);
                break;
            case STATE_EMPTY_BLANK:
                // Custom text is used only when StringUtils.isNotEmpty accepts it; otherwise the
                // mask view's own empty content is shown.
                if (StringUtils.isNotEmpty(textRes)) {
                    mMaskView.showEmpty(textRes);
                } else {
                    mMaskView.showEmpty();
                }
                mMaskView.setClickable(true);
                break;
            case STATE_LIST_HAS_MORE:
                // resetNoMoreData plus setNoMoreData(false) re-enable load more after an earlier
                // STATE_LIST_NO_MORE.
                if (smartRefreshLayout instanceof PullRefreshLayout) {
                    ((PullRefreshLayout) smartRefreshLayout).finishLoadMore();
                    ((PullRefreshLayout) smartRefreshLayout).resetNoMoreData();
                    ((PullRefreshLayout) smartRefreshLayout).setNoMoreData(false);
                }
                mMaskView.setClickable(false);
                break;
            case STATE_LIST_NO_MORE:
                if (smartRefreshLayout instanceof PullRefreshLayout) {
                    ((PullRefreshLayout) smartRefreshLayout).finishLoadMoreWithNoMoreData();
                }
                mMaskView.setClickable(false);
                break;
            // Clearing the no-more flag lets load more work again after a refresh that follows
            // STATE_LIST_NO_MORE.
            case STATE_LIST_REFRESH_COMPLETE:
                if (smartRefreshLayout instanceof PullRefreshLayout) {
                    ((PullRefreshLayout) smartRefreshLayout).finishRefresh();
                    ((PullRefreshLayout) smartRefreshLayout).setNoMoreData(false);
                }
                mMaskView.setClickable(false);
                break;
            case STATE_HIDE_MASK:
                mMaskView.showContent();
                mMaskView.setClickable(false);
                break;
            default:
                mMaskView.setClickable(false);
                break;
        }
    }
}
