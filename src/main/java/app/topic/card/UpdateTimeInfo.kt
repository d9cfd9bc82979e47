package app.topic.card

/**
 * 更新时间
 */
class UpdateTimeInfo(
    var updateTimeStr: String? = null,
)
