/*
 * Callbacks a pull-to-refresh header receives as a drag starts, moves, releases, refreshes,
 * completes and resets.
 */
package com.valvolin.common.view.recyclerview;

public interface RefreshTrigger {

    void onComplete();

    void onMove(boolean isRefreshing, boolean isAutoRefresh, int yMove);

    void onRefresh();

    void onRelease();


    void onReset();

    void onStart(boolean isRefreshing, int headerHeight, int yDelta);

}
