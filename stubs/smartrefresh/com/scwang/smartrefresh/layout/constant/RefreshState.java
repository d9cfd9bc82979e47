// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), whose published 1.x and
// 2.x builds sit on the old support library and do not load beside AndroidX: the states a
// refresh layout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad, RefreshReleased, LoadReleased,
    Refreshing, Loading, RefreshFinish, LoadFinish;

    public boolean isHeader() {
        return this == PullDownToRefresh || this == PullDownCanceled || this == ReleaseToRefresh
                || this == RefreshReleased || this == Refreshing || this == RefreshFinish;
    }

    public boolean isFooter() {
        return this == PullUpToLoad || this == PullUpCanceled || this == ReleaseToLoad
                || this == LoadReleased || this == Loading || this == LoadFinish;
    }
}
