package com.valvolin.common.statistic

/**
 * A singleton, so every constant and map here is shared by the whole process. The mutable fields
 * below keep their values until they are reassigned or the process ends.
 */
object StatisticManager {
    private const val TAG = "StatisticManager"

    const val UTM_PARAM_START = "utm_"
    const val UTM_BOOTSTRAP_PARAM_START = "bootstrap_"
    /**
     * The default lazy mode is synchronized, so only one map is ever created. The HashMap itself
     * is not synchronized, so concurrent writes to it need outside coordination. Callers mutate
     * the same instance because the map is exposed as a val.
     */
    val utmMap by lazy { return@lazy hashMapOf<String, String>() }
    val utmBootstrapMap by lazy { return@lazy hashMapOf<String, String>() }

    /**
     * The same text "详情" is also RECOMMEND_USER_CLICK_TYPE_CONTENT. Comparing by value cannot tell
     * which constant was used.
     */
    const val DETAIL_STRING = "详情"
    const val FOLLOW_STRING = "自选"

    const val BUTTON_DOWN = "猜跌"
    const val BUTTON_UP = "猜涨"
    /**
     * Private, so only this object's own code can use these "1-" and "2-" position prefixes.
     */
    private const val MAIN_BANNER_AND_TOPIC_RS_POSITION_START_PART = "1-"
    private const val MAIN_TOPIC_HORI_SCROLL_CARD_ITEM_RS_POSITION_START_PART: String = "2-"

    /**
     * The same text "关注" is also RECOMMEND_USER_CLICK_TYPE_BUTTON.
     */
    const val FOLLOW_BUTTON_NAME = "关注"
    const val FOLLOWING_BUTTON_NAME = "取消关注"
    /**
     * The same text "确定" is also PASSWORD_BULLET_BUTTONNAME_CONFIRM.
     */
    const val BUTTON_NAME_OK = "确定"
    const val BUTTON_NAME_CANCEL = "取消"

    //猜是否行情结果值
    const val VALUE_SUCC = true
    const val VALUE_FAIL = false

    const val LOGIN_TYPE_PHONE = "手机号登录"
    const val LOGIN_TYPE_QUICK = "手机号一键登录"
    const val LOGIN_TYPE_PHONE_BIND = "手机号绑定"
    const val LOGIN_TYPE_QUICK_BIND = "手机号一键绑定"
    const val LOGIN_TYPE_WECHAT = "微信登录"
    const val LOGIN_TYPE_PASS = "随便看看"

    const val LOGIN_TYPE_PHONE_AUTH_CODE = "获取短信验证码"

    //屏幕类型
    const val SCREEN_TYPE_FULL = "fullScreen"
    const val SCREEN_TYPE_HALF = "halfScreen"

    //混发流biztype类型
    const val STAGGERED_BIZTYPE_POST = "post"
    const val STAGGERED_BIZTYPE_ARTICLE = "article"
    const val STAGGERED_BIZTYPE_UNKNOWN = "unknown"

    //绑定推广码操作结果
    const val PARTNERNO_ACTIVATION_RESULT_SUCC = 1
    /**
     * This shares the value 2 with PARTNERNO_ACTIVATION_RESULT_SUCC_RES_FALSE. A receiver of the
     * number cannot tell these two results apart.
     */
    const val PARTNERNO_ACTIVATION_RESULT_FAIL = 2
    const val PARTNERNO_ACTIVATION_RESULT_SUCC_RES_FALSE = 2
    const val PARTNERNO_ACTIVATION_RESULT_UNAUTH = 3

    //直播间类型
    const val LIVE_ROOM_STATUS_UNSTART = "直播待开始"
    const val LIVE_ROOM_STATUS_ING = "直播进行中"

    //直播间底部弹窗跳转类型
    const val LIVE_DETAIL_PAGE_DEFAULT_GOODS_BUTTON_NAME = "查看"

    //直播间底部tab栏类型
    const val LIVE_TYPE_LIVE = "直播"
    const val LIVE_TYPE_PLAYBACK = "回放"
    const val LIVE_TYPE_CLIP = "片段"

    //直播间直播页状态
    const val LIVE_PAGE_STATUS_WAIT = "待开播"
    const val LIVE_PAGE_STATUS_FINISH = "已结束"
    const val LIVE_PAGE_STATUS_ING = "直播中"
    const val LIVE_PAGE_STATUS_NO_PERMISSION = "无权限"

    //行情页-导航栏市场类型
    const val MARKET_BUTTON_A_STOCK = "股指-A股"
    const val MARKET_BUTTON_HK_STOCK = "股指-港股"
    const val MARKET_BUTTON_US_STOCK = "股指-美股"
    const val MARKET_BUTTON_BEST = "板块-表现最好"
    const val MARKET_BUTTON_BAD = "板块-表现最差"
    const val MARKET_BUTTON_ASSET = "概况-成交额"
    const val MARKET_BUTTON_HGST = "概况-北向"
    const val MARKET_BUTTON_COMPARE = "概况-对比"

    const val MARKET_FUNCTION_COLLECTION = "精选组合"
    const val MARKET_FUNCTION_CALENDAR = "打新日历"

    const val NOTE_TYPE_FEATURED = 1
    const val NOTE_TYPE_NORMAL = 2

    const val HOTSPOT_CHOOSE_OPEN = "开"

    const val HOTSPOT_CHOOSE_CLOSE = "关"

    //查看作者优势和评价
    const val TYPE_APPRAISE = 1

    //做测试题
    const val TYPE_TEST_QUESTION = 2

    //查看笔记
    const val TYPE_LOOK_NOTE = 3

    //编辑笔记
    const val TYPE_EDIT_NOTE = 4

    //我的笔记列表
    const val TYPE_MINE_NOTE = 5

    /**
     * The same text "关闭" is also POST_MENU_CLOSE_BUTTON_NAME.
     */
    const val PUSH_OPEN_STATUS_OPEN = "打开"
    const val PUSH_OPEN_STATUS_CLOSE = "关闭"

    //是否是自己的笔记 1-是，2-否
    const val IS_SELF_NOTE = 1
    const val IS_NOT_SELF_NOTE = 2

    //自选产品类型
    const val WATCH_PRODUCT_TYPE_STOCK = "股票"
    const val WATCH_PRODUCT_TYPE_FUND = "基金"

    //自选动作
    const val DEAL_WATCH_CLOSE = "收起"
    const val DEAL_WATCH_OPEN = "展开"
    const val DEAL_WATCH_ADD = "加自选"
    const val DEAL_WATCH_CANCEL = "已关注"

    //自选类型
    const val DEAL_WATCH_TYPE_STOCK = "stock"
    const val DEAL_WATCH_TYPE_FUND = "fund"

    const val POST_CONTENT_TYPE_NORMAL = "fq"
    const val POST_CONTENT_YPE_INSURANCE = "ins"

    //播放进度
    const val PLAY_PROGRESS_10 = "10%"
    const val PLAY_PROGRESS_50 = "50%"
    const val PLAY_PROGRESS_90 = "90%"

    //帖子菜单按钮名称
    const val POST_MENU_CLOSE_BUTTON_NAME = "关闭"
    const val POST_MENU_EDIT_BUTTON_NAME = "编辑"
    const val POST_MENU_DELETE_BUTTON_NAME = "删除"
    const val POST_MENU_COLLECTION_BUTTON_NAME = "收藏"
    const val POST_MENU_COLLECTION_CANCLE_BUTTON_NAME = "取消收藏"
    const val POST_MENU_COPY_BUTTON_NAME = "复制"
    const val POST_MENU_REPORT_BUTTON_NAME = "举报"

    //社区页发布类型
    const val POST_PUBLISH_TYPE_POST = "普通帖子"
    const val POST_PUBLISH_TYPE_ARTICLE = "文章想法"
    const val POST_PUBLISH_TYPE_ARTICLE_TO_POST = "转发文章到社区"
    const val POST_PUBLISH_TYPE_NEWSFLASH_TO_POST = "转发快讯到社区"
    const val POST_PUBLISH_TYPE_HOTSPOT_TO_POST = "转发热点到社区"
    const val POST_PUBLISH_TYPE_ANSWER = "回答"

    //帖子类型
    const val POST_TYPE_NORMAL = "post"
    const val POST_TYPE_ANSWER = "answer"

    //口令弹窗按钮名称
    const val PASSWORD_BULLET_BUTTONNAME_PASS = "跳过"
    const val PASSWORD_BULLET_BUTTONNAME_CONFIRM = "确定"

    //资源类型
    const val RESOURCE_TYPE_VIDEO = "video"
    const val RESOURCE_TYPE_VIDEOANDAUDIO = "videoAndAudio"
    const val RESOURCE_TYPE_AUDIO = "audio"

    //发布页按钮类型
    const val PUBLISH_PAGE_BUTTON_VIDEO = "视频"
    const val PUBLISH_PAGE_BUTTON_IMAGE = "图片"

    //搜索结果页tab类型
    const val SEARCH_RESULT_TAB_ALL = "综合"
    const val SEARCH_RESULT_TAB_STOCK = "股票"
    const val SEARCH_RESULT_TAB_STOCK_IN_FUND = "持仓基金"
    const val SEARCH_RESULT_TAB_FUND = "基金"
    const val SEARCH_RESULT_TAB_HOTSPOT = "热点"
    const val SEARCH_RESULT_TAB_DEAL = "行情"
    const val SEARCH_RESULT_TAB_FEED = "讨论"
    /**
     * The same text "直播" is also LIVE_TYPE_LIVE and VIP_CONTENT_TYPE_LIVE.
     */
    const val SEARCH_RESULT_TAB_LIVE = "直播"
    const val SEARCH_RESULT_TAB_USER = "用户"
    const val SEARCH_RESULT_TAB_QUESTION = "问答"

    //搜索词类型
    const val WORD_TYPE_HISTORY = "历史记录"
    const val WORD_TYPE_HOT = "热词"
    const val WORD_TYPE_INPUT = "用户输入"

    //开通付费页内容展现类型
    const val VIP_CONTENT_TYPE_LIVE = "直播"
    const val VIP_CONTENT_TYPE_PROFESSIONAL_ARTICLE = "专业文章"

    //视频点击类型
    const val VIP_TAB_VIDEO_CLICK_PLAY = "播放"
    const val VIP_TAB_VIDEO_CLICK_PAUSE = "暂停"

    //直播间按钮名称
    const val LIVE_BUTTON_REFRESH = "刷新"
    const val LIVE_BUTTON_SHOPPING_CART = "百宝箱"
    const val LIVE_BUTTON_CLIP = "精彩片段"

    const val LIVE_BUTTON_SHARE = "分享"
    const val LIVE_BUTTON_CLEAN_SCREEN = "清屏"
    const val LIVE_BUTTON_SPEED = "倍速"
    const val LIVE_BUTTON_DEFINITION = "清晰度"

    // 直播间点击画中画按钮
    const val LIVE_BUTTON_FLOAT = "画中画"

    //课程类型 普通课 组合课
    const val COURSE_TYPE_GENERAL = "general"
    const val COURSE_TYPE_COMBINE = "combine"

    //置信度入口
    const val INDEX_RATING_CONTENT_CLICK_TYPE_ARTICLE_DETAIL = 1
    const val INDEX_RATING_CONTENT_CLICK_TYPE_BUY_VIP = 2
    const val INDEX_RATING_CONTENT_CLICK_TYPE_RECEIVE_VIP = 3

    //点击类型
    const val CLICK_TYPE_BUTTON = "按钮"
    const val CLICK_TYPE_PRODUCT = "产品"
    /**
     * These two values are lowercase English, unlike the Chinese labels beside them.
     */
    const val CLICK_TYPE_JUMP = "jump"
    const val CLICK_TYPE_NO_JUMP = "nojump"

    //推荐用户点击类型
    const val RECOMMEND_USER_CLICK_TYPE_BUTTON = "关注"
    const val RECOMMEND_USER_CLICK_TYPE_CONTENT = "详情"

    //内容曝光和点击事件
    const val EVENT_CONTENT_CLICK = "contentClick"
    const val EVENT_CONTENT_EXPOSURE = "contentExposure"

    //LinkedMe 深度链接参数
    private var linkedMeH5Url:String? = null
    private var linkedMeUdid:String? = null
    private var linkedMeXbReferrer:String? = null
    private var previousPageNameHolder: String? = null
    /**
     * Numbering starts at 1, so 0 matches no click or content type here.
     */
    private const val TOPIC_CLICK_TYPE_SELF = 1
    private const val TOPIC_CLICK_TYPE_CONTENT = 2

    private const val TOPIC_CONTENT_TYPE_SEE = 1
    private const val TOPIC_CONTENT_TYPE_LIVE = 2
    private const val TOPIC_CONTENT_TYPE_FEED = 3
    private const val TOPIC_CONTENT_TYPE_COURSE = 4

    /**
     * Unlike the other constants, these names are camelCase. References must use them exactly as
     * written.
     */
    const val rankingListTeacherClickPlace = "近期解读"
    const val rankingListTeacherClickType = "个人信息"

    //AI 对话消息按钮点击类型
    const val aiConversationMsgButtonClickTypeLike = "like"
    const val aiConversationMsgButtonClickTypeUnlike = "unlike"
    const val aiConversationMsgButtonClickTypeCopy = "copy"
    const val aiConversationMsgButtonClickTypeShare = "share"

    const val MINE_LISTEN_BOOK_TYPE = "听书"
    const val MINE_COURSE_TYPE = "我的课程"

    // 加载方式
    const val LOAD_TYPE_DROP_DOWN = "dropDown"
    const val LOAD_TYPE_LOAD_BUTTON_CLICK = "loadButtonClick"

    // 内容类型
    const val CONTENT_TYPE_ARTICLE = "文章"
    const val CONTENT_TYPE_POST = "帖子"
    const val CONTENT_TYPE_ARTICLE_PROFESSIONAL = "专业文章"
}
