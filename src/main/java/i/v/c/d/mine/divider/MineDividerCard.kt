package i.v.c.d.mine.divider

/**
 * <pre>
 *     desc   : 我的页空白分隔卡片
 * </pre>
 */
class MineDividerCard
