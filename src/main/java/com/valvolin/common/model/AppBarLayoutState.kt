package com.valvolin.common.model

/**
 * IDLE covers any offset between fully expanded and fully collapsed.
 */
enum class AppBarLayoutState {
    EXPANDED,   //展开
    COLLAPSED,  //伸缩
    IDLE        //中间
}
