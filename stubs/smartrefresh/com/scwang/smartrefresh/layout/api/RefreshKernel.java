// Stand-in for SmartRefreshLayout 1.x (see constant/RefreshState): the layout as its header and
// footer see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
