// Stand-in for SmartRefreshLayout 1.x (see constant/RefreshState).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Tells the footer whether all data is loaded; returns whether it shows that. */
    boolean setNoMoreData(boolean noMoreData);
}
