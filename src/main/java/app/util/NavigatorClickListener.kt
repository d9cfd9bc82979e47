package app.util

/**
 * 导航点击监听
 */
interface NavigatorClickListener {
    /**
     * 导航点击事件
     *
     * @param index 导航项索引
     */
    fun onClickNavigatorListener(index: Int)
}
