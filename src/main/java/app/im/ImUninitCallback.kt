package app.im

/**
 * IM反初始化回调接口
 *
 * 用于接收IM SDK反初始化操作的结果回调。
 */
interface ImUninitCallback {
    /**
     * IM反初始化结果回调
     *
     * 当IM SDK反初始化操作完成时调用，无论成功还是失败都会回调此方法。
     *
     * @param result 反初始化是否成功
     */
    fun onUninitResult(result: Boolean)
}
