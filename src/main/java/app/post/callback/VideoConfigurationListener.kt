package app.post.callback

/**
 * 监听屏幕旋转更新UI
 */
interface VideoConfigurationListener {
    /**
     * 配置变更更新UI（主要/横屏切换 & 信息流切换）
     * isLandScape：true 横屏
     */
    fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean)
}
