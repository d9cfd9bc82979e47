package live.card.list

/**
 * 描述信息  针对推荐直播源的卡片样式
 */
class LiveCardItem {
}
