package vod.player.control

/**
 * 外部界面View和内部播放工具类之间的联系，用于视频播放处理和界面处理的逻辑处理
 */
interface VideoPlaybackControl {
    /**
     * 网络WiFi连接被断开
     */
    public fun pauseVideoWhenNetUnAvailable()

    /**
     * 网络Wifi网络恢复
     */
    public fun resumeVideoWhenNetAvailable()

    /**
     * 手机网络的连接
     */
    public fun pauseVideoWhenMobile()

    /**
     * 手动恢复视频播放
     */
    public fun resumeVideoByUser()
}
