package app.share

/**
 * The vararg objects may be empty, and entries may be null.
 */
interface ShareIconActionListener {
    /**
     * 分享icon的点击事件
     * @param thirdAccountSiteId 第三方的SiteId
     */
    fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?)
}
