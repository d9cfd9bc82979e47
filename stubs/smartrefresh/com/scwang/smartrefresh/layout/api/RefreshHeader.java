// Stand-in for SmartRefreshLayout 1.x (see constant/RefreshState).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
