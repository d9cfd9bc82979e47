package com.valvolin.common.base.adapter.binder

/**
 * Each constant is a plain Int identifying one kind of click. Every value in this object is
 * distinct and declaration order does not follow numeric order, so pick a new number by checking
 * the whole list, not just the neighbouring lines. The largest value here is 378, so 379 is clear
 * of all of them. Being compile-time constants, they can serve as `when` branch labels, and their
 * numbers are copied into each use, so renumbering one takes effect only where the using code is
 * rebuilt.
 */
object CardItemClickWhich {
    /*
    * --------------------------------------
    * 基础层 通用
    * --------------------------------------
     */
    /**
     * 通用的点击事件
     */
    const val ACTION_ITEM_CLICK = 39
    /**
     * 40 to 42 follow 39 directly. No constant here uses 43 to 49, and the home page block
     * restarts at 50.
     */
    const val ACTION_MINE_SWITCH_CLICK = 40
    const val ACTION_EMPTY_CARD_CLICK = 41
    const val ACTION_EMPTY_CARD_BUTTON_CLICK = 42

    //首页
    const val ACTION_MAIN_BANNER = 50
    const val ACTION_MAIN_FUNCTION_ICON_CLICK = 51
    const val ACTION_MAIN_FUNCTION_ICON_MIDDLE = 52
    const val ACTION_MAIN_FUNCTION_ICON_RIGHT = 53
    const val ACTION_MAIN_NEWCOMER_GIFT = 54
    const val ACTION_MAIN_COURSE_RECOMEND_MORE = 55
    const val ACTION_MAIN_COURSE_RECOMEND = 56
    const val ACTION_MAIN_TRAINING_CAMP_TIP = 57
    const val ACTION_MAIN_COURSE_HOT = 58
    const val ACTION_MAIN_QAA_WAIT = 59
    const val ACTION_MAIN_TAB_CARD_MORE = 60
    const val ACTION_MAIN_NEWS = 61
    /**
     * 62 is already taken by ACTION_COURSE_TAB_CLICK, so these two home page entries sit at 154
     * and 155 rather than extending 50 to 61.
     */
    const val ACTION_MAIN_FUNCTION_ICON_MIDDLE_LEFT = 154
    const val ACTION_MAIN_FUNCTION_ICON_MIDDLE_RIGHT = 155

    //课程
    const val ACTION_COURSE_TAB_CLICK = 62

    //测评
    const val ACTION_TEST_QUESTION_SINGLE_CLICK = 100
    /**
     * Single choice and multiple choice are kept as separate numbers, 100 and 101, so a handler
     * can tell them apart without inspecting the item.
     */
    const val ACTION_TEST_QUESTION_MULTI_CLICK = 101

    /**
     * 127 is declared here but belongs to the 102 to 153 run that continues below. It is not part
     * of the test group.
     */
    const val ACTION_MAIN_PUBLISH_POST = 127

    //作者中心
    /**
     * 作者中心 笔记列表 评论
     */
    const val ACTION_NOTE_LIST_COMMENT_CLICK = 102

    /**
     * 作者中心 笔记列表 点赞
     */
    const val ACTION_NOTE_LIST_PRAISE_CLICK = 103

    /**
     * 作者中心 笔记列表 查看评论
     */
    const val ACTION_NOTE_LIST_COMMENT_MORE_CLICK = 104

    /**
     * 作者中心 笔记列表 分享
     */
    const val ACTION_NOTE_LIST_SHARE_CLICK = 105


    /**
     * 训练营 入口卡片点击
     */
    const val ACTION_TRAINING_CARD_CLICK = 106

    /**
     * 课程基础信息卡片点击
     */
    const val ACTION_COURSE_CARD_CLICK = 107

    /**
     * 底层 课程主入口点击
     */
    const val ACTION_COURSE_MAIN_ENTRY_CLICK = 108

    /**
     * 未登录卡片点击
     */
    const val ACTION_MINE_UNLOGIN_CARD_CLICK = 109

    /**
     * 我的页面 点击进去
     */
    const val ACTION_MINE_HORI_BAR_CLICK = 110

    /**
     * 退出登录
     */
    const val ACTION_MINE_LOGOUT_CLICK = 111

    /**
     * 资金账号
     */
    const val ACTION_MINE_FUND_ACCOUNT_CLICK = 112

    /**
     * 专栏 相关资源item点击
     */
    const val ACTION_COLUMN_RESOURCE_ITEM_CLICK = 113

    /**
     * 课程详情页播放按钮点击
     */
    const val ACTION_COURSE_DETAIL_PLAYCLICK = 114

    /**
     * 课程详情页进度条拖动点击
     */
    const val ACTION_COURSE_DETAIL_SEEK = 115

    /**
     * 图文片段卡片点击
     */
    const val ACTION_RECOMMEND_IMAGE_CARD_CLICK = 116

    /**
     * 课程介绍 - 免费页面 资源片段点击
     */
    const val ACTION_COURSE_INTRODUCTION_FREE_RESOURCE_CLICK = 117

    /**
     * 课程章节 - 资源片段点击
     */
    const val ACTION_COURSE_CHAPTER_RESOURCE_CLICK = 118

    /**
     * 分享弹窗 item点击
     */
    const val ACTION_SHARE_BOTTOM_SHEET_ITEM_CLICK = 119

    /**
     * 点击更换上课时间item
     */
    const val ACTION_ORDER_PAY_OPEN_TIME_SELECT_CLICK = 120

    /**
     * 121 pairs with 120 just above. Opening the time picker and choosing an item in it report
     * different numbers.
     */
    const val ACTION_ORDER_PAY_OPEN_TIME_ITEM_CLICK = 121

    /**
     * 课程详情页 选择框
     */
    const val ACTION_COURSE_TERM_CHANGE_CLICK = 122

    /**
     * 购买成功回调
     */
    const val ACTION_PAY_SUCC_FINISH_CLICK = 123

    //选择正文item点击
    const val ACTION_COURSE_TERM_SELECT_ITEM_CLICK = 124

    //笔记创建
    const val ACTION_COURSE_RESOURCE_NOTE_TAB_CREATE_NOTE = 125

    //片段卡片点击
    const val ACTION_COURSE_RESOURCE_MASK_VIEW_CARD_CLICK = 126

    //帖子卡片点击
    const val ACTION_POST_CARD_CLICK = 137

    //帖子评论
    const val ACTION_POST_COMMENT_CLICK = 128

    //帖子分享
    const val ACTION_POST_SHARE_CLICK = 129

    //帖子点赞
    const val ACTION_POST_PRAISE_CLICK = 130

    //帖子来源按钮点击
    const val ACTION_POST_REFERENCE_CLICK = 131

    //帖子内容 全文
    const val ACTION_POST_CONTENT_FULL_CLICK = 132

    //帖子图片 点击
    const val ACTION_POST_IMAGE_CLICK = 133

    //帖子单图点击
    const val ACTION_POST_SINGLE_IMAGE_CLICK = 134

    //帖子 视频
    const val ACTION_POST_VIDEO_CLICK = 135

    //帖子话题点击
    const val ACTION_POST_TOPIC_CLICK = 136

    //帖子@消息发表评论点击
    const val ACTION_POST_COMMENT_EMPTY_CARD_CLICK = 138

    //帖子@消息回复点击
    const val ACTION_POST_COMMENT_REPLY = 139

    //帖子@消息回复回复点击
    const val ACTION_POST_COMMENT_REPLY_REPLY = 140

    //帖子消息 - 底部 - 我的消息 点击
    const val ACTION_MINE_TAB_MESSAGE_CLICK = 141

    //帖子 消息 去查看
    const val ACTION_POST_MESSAGE_GO_CLICK = 142

    //帖子 查看更多消息
    const val ACTION_POST_MORE_MESSAGE_CLICK = 143

    // 帖子消息备注 info弹窗
    const val ACTION_POST_PUSH_MESSAGE_CLICK = 144

    // 帖子 消息info弹窗 - 展示icon 点击
    const val ACTION_POST_PUSH_MESSAGE_AVATAR_CLICK = 145

    //任务卡片 - 打开原文
    const val ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK = 146

    //首页 推荐热门卡片点击
    const val ACTION_HOME_PAGE_RECOMMEND_HOT_CARD_CLICK = 147

    //帖子评论点赞
    const val ACTION_POST_COMMENT_PRAISE_CLICK = 148

    //课程商城点击
    const val ACTION_COURSE_MALL_CLICK = 149

    //问答 问题卡片点击
    const val ACTION_QAA_QUESTION_CARD_CLICK = 150

    //问答详情 全文
    const val ACTION_QAA_DETAIL_CONTENT_FULL_CLICK = 151

    //关注按钮点击
    const val ACTION_FOLLOW_BUTTON_CLICK = 152

    //帖子 更多
    const val ACTION_POST_MORE_CLICK = 153

    //用户信息 点击
    const val ACTION_MINE_USERINFO_CLICK = 157

    /**
     * The user info area is declared as 157, 160, 161, 159, 158, not in numeric order. Each value
     * is still used only once.
     */
    const val ACTION_MINE_POST_COUNT_CLICK = 160

    //点赞数
    const val ACTION_MINE_PRAISE_COUNT_CLICK = 161

    //fans  点击
    const val ACTION_MINE_FANS_CLICK = 159

    //关注 点击
    const val ACTION_MINE_FOLLOW_CLICK = 158

    //功能专区开户
    const val ACTION_MINE_FUNCTION_OPEN_ACCOUNT_CLICK = 163

    const val ACTION_MINE_FUNCTION_INSURANCE_ADVISER_CLICK = 164

    //功能专区收藏点击
    const val ACTION_MINE_FUNCTION_COLLECTION_CLICK = 165

    //功能专区 - 日历点击
    const val ACTION_MINE_FUNCTION_EVERY_DAY_CLICK = 166

    //功能专区 - banner区item点击
    const val ACTION_MINE_FUNCTION_IMAGE_SCROLL_ITEM_CLICK = 167

    /**
     * 162 is declared after 163 to 167. It fills the single gap left in the 157 to 178 run.
     */
    const val ACTION_MINE_FUNCTION_FUND_CLICK = 162

    //功能专区 来源点击
    const val ACTION_MINE_FUNCTION_SORCE_CLICK = 168

    //功能专区 - 点击切换课程
    const val ACTION_MINE_FUNCTION_TERM_CHANGE_CLICK = 169

    //功能专区 - 保险小助手点击
    const val ACTION_MINE_FUNCTION_INSURANCE_HELPER_CLICK = 170

    //功能专区 - 保险订单管理按钮点击
    const val ACTION_MINE_FUNCTION_INSURANCE_ORDER_MANAGE_CLICK = 171

    //功能专区 - 收益卡片点击
    const val ACTION_MINE_FUNCTION_MONEY_CLICK = 172

    //我的关注 卡片点击
    const val ACTION_ATTENTION_CARD_CLICK = 173

    //我的关注 按钮点击
    const val ACTION_ATTENTION_BTN_CARD_CLICK = 174

    //共用- 首页/我的tab - 运营卡片监控
    const val ACTION_OPERATION_IMAGE_CARD_CLICK = 175

    //我的 - 通知卡片点击
    const val ACTION_MINE_NOTICE_CARD_OPEN_CLICK = 176

    //我的 - 通知卡片关闭
    const val ACTION_MINE_NOTICE_CARD_CLOSE_CLICK = 177

    //我的 - 会员卡片 点击
    const val ACTION_MINE_VIP_CARD_CLICK = 156

    /**
     * 178 continues the 156 to 177 run even though it is declared after 156.
     */
    const val ACTION_MINE_DECORATION_CLICK = 178

    //专栏点击
    const val ACTION_COLUMN_CLICK = 179

    //专栏 第一个item - 看最新点击
    const val ACTION_COLUMN_NEWEST_RESOURCE_CLICK = 180

    //专栏
    const val ACTION_ARTICLE_RESOURCE_SHARE_CLICK = 181

    //专栏 收藏点击按钮
    const val ACTION_ARTICLE_RESOURCE_COLLECTION_CLICK = 182

    //文章list 项目点击
    const val ACTION_ARTICLE_LIST_ITEM_CLICK = 183

    //帖子 评论查看更多
    const val ACTION_POST_COMMENT_MORE_CLICK = 184

    //提醒去领课程卡片点击
    const val ACTION_RECEIVE_COURSE_CARD_CLICK = 185

    const val ACTION_COURSE_TAB_LIVE_CARD_CARD_CLICK = 186

    //今日待领卡片点击
    const val ACTION_COURSE_TAB_RECEIVE_COURSE_CARD_CLICK = 187

    //标签点击
    const val ACTION_COURSE_CHAPTER_LABEL_CLICK = 188

    //练习
    const val ACTION_EXERCISES_OPERATION_CLICK = 189

    const val ACTION_HOME_HOT_NEW_USER_MISSION_CARD_CLICK = 190

    //我的 - tab - 设置点击
    const val ACTION_MINE_TAB_SETTING_CLICK = 191

    const val ACTION_TOPIC_LIST_ITEM_CLICK = 192

    //文章list menu 弹窗点击
    const val ACTION_ARTICLE_LIST_MENU_CLICK = 193

    //专栏 大点赞点击
    const val ACTION_ARTICLE_RESOURCE_PRAISE_BIG_CLICK = 195


    /**
     * The values jump here from 195 to 287. The range 196 to 286 is filled by constants declared
     * further down, so nothing in between is free.
     */
    const val ACTION_POST_PRODUCT_TAG_CLICK = 287

    //文章 - 热点BUY tag - 按钮
    const val ACTION_ARTICLE_PRODUCT_TAG_CLICK = 289

    //顶部导航
    const val ACTION_MORE_CLICK = 300

    //资讯列表 item点击
    const val ACTION_INFORMATION_LIST_ITEM_CLICK = 301

    //直播消息 item点击
    const val ACTION_LIVE_MSG_ITEM_CLICK = 302

    //banner & 话题 推荐话题 话题点击
    const val ACTION_BANNER_AND_TOPIC_TOPIC_CLICK = 292

    //推荐话题 内容点击
    const val ACTION_RECOMMEND_TOPIC_CONTENT_CLICK = 293

    //话题详情页 基金 & 股票点击
    const val ACTION_TOPIC_DETAIL_PAGE_FUND_CLICK = 294
    const val ACTION_TOPIC_DETAIL_PAGE_STOCK_CLICK = 295

    //股三栏 标签 问号icon
    const val ACTION_STOCK_LABEL_Q_ICON_CLICK = 303

    //股三栏 标题
    const val ACTION_STOCK_LABEL_MORE_CLICK = 304

    //切换tab
    const val ACTION_STOCK_SWITCH_TAB_CLICK = 305

    /**
     * 305 to 308 are consecutive across these lines, with 306 and 307 carrying no label of their
     * own.
     */
    const val ACTION_STOCK_ARROW_DOWN_MENU_CLICK = 306

    const val ACTION_STOCK_INTRODUCTION_ARROW_RIGHT_CLICK = 307

    //遮罩 重试
    const val ACTION_STOCK_MASK_VIEW_RETRY_CLICK = 308

    const val ACtION_QUOTATION_STOCK_INDEX_TYPE_BUTTON_CLICK = 309

    //股三栏 作者点击
    const val ACTION_ARTICLE_PROFESSIONAL_FOLLOW_CLICK = 319

    //股三栏 锁点击
    const val ACTION_VIP_FEED_CLICK = 318

    //我的 - 课程 / 听书 / 学习 / 保险
    const val ACTION_MINE_COURSE_CLICK = 310
    /**
     * 310 to 317 are consecutive across this block and the vip pair below. 318 and 319 are
     * declared above.
     */
    const val ACTION_MINE_COURSE_MORE_CLICK = 311
    const val ACTION_MINE_LISTEN_BOOK_CLICK = 312
    const val ACTION_MINE_LISTEN_BOOK_MORE_CLICK = 313
    const val ACTION_MINE_STUDY_CLICK = 314
    const val ACTION_MINE_INSURANCE_MORE_CLICK = 315

    //vip 投资 & 查看更多
    const val ACTION_VIP_INVESTMENT_CLICK = 316
    const val ACTION_VIP_INVESTMENT_MORE_CLICK = 317


    //证券 精选 关注button点击
    const val ACTION_DEAL_FUND_CLICK = 251

    //证券 精选 关注卡片 扩展按钮
    const val ACTION_DEAL_FUND_EXPAND_CLICK = 250

    //证券 关注 基金item点击
    const val ACTION_DEAL_FUND_SUB_CLICK = 253

    //证券 精选 关注button点击
    const val ACTION_DEAL_STOCK_CLICK = 252

    //证券 基金 & 股票 长按
    const val ACTION_DEAL_FUND_LONG_CLICK = 290
    /**
     * 290 and 291 are the long-press counterparts of the fund and stock values, and they are
     * numbered apart from 250 to 253.
     */
    const val ACTION_DEAL_STOCK_LONG_CLICK = 291

    //证券 指数点击
    const val ACTION_DEALSTOCK_INDEX_CLICK = 276

    //证券 关注 批量添加按钮
    const val ACTION_DEAL_WATCH_ADD_BATCH_CLICK = 257

    //证券 关注设置 - 置顶 / 分组编辑 / 删除 / 新建
    const val ACTION_DEAL_WATCH_SETTING_ORDER_TOP = 296
    /**
     * 296 to 299 sit directly after the topic values 292 to 295 and just before 300.
     */
    const val ACTION_DEAL_WATCH_SETTING_GROUP_EDIT = 297
    const val ACTION_DEAL_WATCH_SETTING_GROUP_DELETE = 298
    const val ACTION_DEAL_WATCH_SETTING_GROUP_CREATE = 299

    //估值 - 深度洞察按钮-股票
    const val ACTION_VALUATION_STOCK_CLICK = 254

    //估值 - 深度洞察按钮-基金
    const val ACTION_VALUATION_DEBT_CLICK = 255

    const val ACTION_VALUATION_TIP_ICON_CLICK = 256

    //选择搜索添加按钮点击事件
    const val ACTION_DEAL_WATCH_ADD_SEARCH_CLICK = 258

    //选择推荐更多点击 - ADD
    const val ACTION_DEAL_WATCH_RECOMMEND_CLICK = 259

    //直播常用语点击
    const val ACTION_LIVE_COMMON_WORD_CLICK = 260

    //热榜点击
    const val ACTION_HOT_PAGE_TOPIC_HOT_ITEM_CLICK = 262
    /**
     * 262 to 265 are consecutive. 261 is declared further down with the video constants.
     */
    const val ACTION_HOT_PAGE_HOT_QUESTION_ASK_CLICK = 263
    const val ACTION_HOT_PAGE_TODAY_MISSION_CLICK = 264
    const val ACTION_RANK_VIEW_CLICK = 265

    //普通帖子点击
    const val ACTION_STAGGERED_CLICK = 266

    //普通帖子长按
    const val ACTION_STAGGERED_LONG_CLICK = 267

    //普通帖子点赞
    const val ACTION_STAGGERED_PRAISE_CLICK = 268

    //引导视频点击
    const val ACTION_GUIDE_VIDEO_CLICK = 269

    //搜索结果 item点击
    const val ACTION_SEARCH_RESULT_ITEM_CLICK = 270

    /**
     * 271 to 275 are consecutive. 276 is declared above as ACTION_DEALSTOCK_INDEX_CLICK.
     */
    const val ACTION_STUDY_PAGE_LAST_STUDY_CLICK = 271
    const val ACTION_STUDY_PAGE_LIVE_ITEM_CLICK = 272
    const val ACTION_STUDY_PAGE_LIVE_ITEM_TAG_CLICK = 273
    const val ACTION_STUDY_PAGE_LIVE_PREVIEW_CLICK = 274
    const val ACTION_STUDY_PAGE_LIVE_PREVIEW_BUTTON_CLICK = 275

    const val ACTION_MAIN_HOT_TOPIC_CLICK = 285
    const val ACTION_LIVE_ITEM_CLICK = 286

    /**
     * 277 to 284 are declared after 285 and 286, which together complete the run up to 286.
     */
    const val ACTION_LIVE_DETAIL_COUNT_DOWN_END = 277
    const val ACTION_LIVE_DETAIL_TAB_CLICK = 278
    const val ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_CLICK = 279
    const val ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_PREVIEW_CLICK = 280
    const val ACTION_LIVE_DETAIL_SHOPPING_CART_LINK_CLICK = 281
    const val ACTION_PRODUCT_TAG_CLICK = 282
    const val ACTION_PRODUCT_TAG_BUTTON_CLICK = 283
    const val ACTION_LIVE_DETAIL_RECOMMEND_CLICK = 284

    /**
     * 228 and 261 fill single gaps: 228 sits just below 229, and 261 between 260 and 262.
     */
    const val ACTION_HOT_VIDEO_ITEM_CLICK = 228
    const val ACTION_POST_VIDEO_PLAY_BACK_TYPE_CLICK = 261

    /*
* --------------------------------------
* vip 课程
* --------------------------------------
 */
    //vip - 直播页面 卡片点击
    const val ACTION_VIP_PAGE_LIVE_CLICK = 229

    //vip - 工具卡片点击
    const val ACTION_VIP_PAGE_TOOL_CLICK = 230

    //页面福利卡片点击
    const val ACTION_VIP_PAGE_WELFARE_CLICK = 231

    //vip - 课表头「去学习」
    const val ACTION_VIP_PAGE_WELFARE_GO_STUDY_CLICK = 232

    //vip - 课程卡片点击
    const val ACTION_VIP_PAGE_COURSE_CLICK = 233

    //vip - 课表头 - 去添加课程
    const val ACTION_VIP_PAGE_ADD_CLASS_CLICK = 234


    //PageSelect回调
    const val ACTION_BANNER_PAGER_ON_SELECTED = 235

    //搜索结果 证券点击
    const val ACTION_SEARCH_RESULT_DEAL_CLICK = 236

    //回播开始上课点击
    const val ACTION_PLAY_BACK_OUTLINE_CLICK = 237


    //用户 - 会员经验值领取
    const val ACTION_VIP_TAB_USER_INFO_CARD_VIP_EXP_RECEIVE_CLICK = 238

    /**
     * 文章点赞
     */
    const val ACTION_ARTICLE_PRAISE_CLICK = 240

    /**
     * 文章分享
     */
    const val ACTION_ARTICLE_SHARE_CLICK = 241

    /**
     * 文章评论按钮
     */
    const val ACTION_ARTICLE_COMMENT_CLICK = 243

    /**
     * 文章图片点击（多）
     */
    const val ACTION_ARTICLE_IMAGE_CLICK = 245

    /**
     * 文章图片点击(单)
     */
    const val ACTION_ARTICLE_SINGLE_IMAGE_CLICK = 244

    /**
     * vip - tab - 会员包 - item click
     */
    const val ACTION_VIP_TAB_GIFT_CLICK = 224

    /**
     * vip - tab - 会员列表 - item click
     */
    const val ACTION_VIP_TAB_LOCK_CLICK = 223

    /**
     * vip - tab - 基础工具 - item click
     */
    const val ACTION_VIP_TAB_FUNCTION_ICON_CLICK = 222

    /**
     * vip - tab - 学习帮助 - item click
     */
    const val ACTION_VIP_TAB_STUDY_HELP_CLICK = 225

    /**
     * 订阅
     */
    const val ACTION_LIVE_SUBSCRIBE_CLICK = 246

    /**
     * 聊天
     */
    const val ACTION_MESSAGE_CONVERSATION_CLICK = 247
    const val ACTION_MESSAGE_ITEM_CLICK = 248

    const val ACTION_ORDER_CONFIRM_COUPON_CLICK = 227

    /**
     * 证券 搜索
     */
    const val ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK = 249

    /**
     *  过关斩将
     */
    const val ACTION_STUDY_MISSION_CLICK = 226

    /**
     * 会员页面打开用户信息卡片
     */
    const val ACTION_VIP_TAB_USER_INFO_CARD_CLICK = 219

    /**
     * 会员去开授权
     */
    const val ACTION_VIP_TAB_USER_INFO_CARD_GO_OPEN_CLICK = 220

    /**
     * 支付VIP卡片
     */
    const val ACTION_VIP_TAB_USER_INFO_CARD_PAY_CLICK = 221

    /**
     * 正文标签 排序
     */
    const val ACTION_LIST_ORDER_BY_HOT = 216
    /**
     * Hot order and time order use two adjacent values, 216 and 217, so a receiver can switch on
     * the chosen sort directly.
     */
    const val ACTION_LIST_ORDER_BY_TIME = 217

    /**
     * 直播 分享聊天点击
     */
    const val ACTION_LIVE_SHARE_CHAT_CLICK = 218

    const val ACTION_ARTICLE_TOPIC_CLICK = 288

    /**
     * 206 to 215 are spread over these lines out of order: 212, 213, 215, 214, 208, 209, 206, 207.
     */
    const val ACTION_LISTEN_BOOK_ITEM_CLICK = 212
    const val ACTION_LISTEN_BOOK_PLAY_CLICK = 213
    const val ACTION_NEW_PEOPLE_LISTEN_BOOK_ALL_CLICK = 215
    const val ACTION_NEW_PEOPLE_MANAGE_VIDEO_ALL_CLICK = 214
    const val ACTION_LISTEN_COMMENT_CLICK = 208
    const val ACTION_LISTEN_LINK_CLICK = 209
    const val ACTION_LISTEN_PLAY_SPEED_CLICK = 206
    const val ACTION_LISTEN_READ_CLICK = 207

    const val ACTION_QUOTATION_SPECIAL_COMMENT = 203

    //听书会员按钮点击
    const val ACTION_LISTEN_VIP_LOCK_CLICK = 205

    //听书会员遮罩点击
    const val ACTION_LISTEN_VIP_LOCK_MASK_VIEW_CLICK = 204

    //帖子详情 保险
    const val ACTION_POST_DETAIL_INSURANCE_INFO_CLICK = 210
    const val ACTION_POST_DETAIL_INSURANCE_APPOINTMENT_CLICK = 211

    //保险精选问题点击 搜索框
    const val ACTION_INSURANCE_HOT_QUESTION_CLICK = 194

    //tab 我的 点击功能
    const val ACTION_MINE_FUNCTION_CLICK = 196
    const val ACTION_DISCOVER_ARTICLE_LABEL_MORE_CLICK = 197

    /**
     * 198 to 202 are consecutive. 203 is declared above as ACTION_QUOTATION_SPECIAL_COMMENT.
     */
    const val ACTION_DISCOVER_7X24_ITEM_CLICK = 198
    const val ACTION_DISCOVER_GAME_GUESS_DOWN_CLICK = 199
    const val ACTION_DISCOVER_GAME_GUESS_UP_CLICK = 200
    const val ACTION_DISCOVER_GAME_GUESS_TIP_CLICK = 201
    const val ACTION_DISCOVER_GAME_GUESS_REFRESH = 202

    //更多关注股票
    const val ACTION_MORE_TOP_STOCK_CLICK = 338

    //搜索结果 股票所在基金
    const val ACTION_SEARCH_RESULT_STOCK_IN_FUND_CLICK = 339

    const val ACTION_SEARCH_RESULT_STOCK_IN_FUND_FOLLOW_CLICK = 340

    const val ACTION_SEARCH_RESULT_HOTSPOT_CLICK = 341

    /**
     * 323 to 325 are consecutive, but 333 and 334 are declared in reverse on the following lines.
     */
    const val ACTION_ICON_Q_CLICK = 323
    const val ACTION_ARTICLE_CLICK = 324 //文章
    const val ACTION_FUNCTION_CLICK = 325 //功能
    const val ACTION_TAG_CLICK = 334 // 标签
    const val ACTION_SORT_CLICK = 333 //排序

    const val ACTION_RATING_CLICK = 342 //评级点击
    const val ACTION_RATING_MASK_CLICK = 343 //评级遮罩打开VIP

    const val ACTION_VIP_MASK_CLICK = 344 //VIP遮罩点击

    const val ACTION_MINE_TAB_CUSTOMER_SERVICE_CLICK = 345 //我的 - 客服

    //热点雷达
    const val ACTION_HOTSPOT_ARTICLE_MEDIA_CLICK = 322

    //股三栏
    const val ACTION_VIP_LOCK_CLICK = 321
    //专栏 - 付费
    const val ACTION_ARTICLE_PROFESSIONAL_VIP_LOCK_CLICK = 320

    //市场热点
    const val ACTION_MARKET_PROFILE_HSGT_CLICK = 326
    const val ACTION_MARKET_PROFILE_BIG_SMALL_CLICK = 327
    const val ACTION_MARKET_PROFILE_AMT_CLICK = 328

    //指数点评
    const val ACTION_STOCK_NOTICE_CLICK = 329
    //指数点评- 分析 - 评级 & 分析原因
    const val ACTION_INDEX_ANALYSIS_RATING_REPORT_MORE_CLICK = 331  //分析原因查看更多
    /**
     * 330 is declared after 331 and shares its trailing comment with 332, so go by the constant
     * name, not the comment.
     */
    const val ACTION_INDEX_ANALYSIS_RATING_REPORT_CLICK = 330  //点击去打开
    const val ACTION_INDEX_ANALYSIS_RATING_VIP_CLICK = 332  //点击去打开
    //指数行情 - 指数详情 - 分析 - 相关基金 基金经理
    const val ACTION_INDEX_ANALYSIS_RELATE_FUND = 346
    const val ACTION_INDEX_ANALYSIS_RELATE_FUND_BT = 347

    const val ACTION_STOCK_MORE_NOTICE_CLICK  = 348 //查看更多-公告
    const val ACTION_STOCK_IMPORTANT_NOTICE_CLICK  = 349 //重要公告
    //直播商业化 - 分销 - 列表 下单 -> 商品详情
    const val ACTION_LIVE_PUSHER_PRODUCT_PUSH  = 357

    //ETF 今日涨跌幅 & 20日涨跌幅 & 行业列表 更多
    const val ACTION_ETF_CLICK  = 358
    const val ACTION_ETF_INDUSTRY_MORE_CLICK  = 359

    //指数老师 & 指数股票 & 老师切片
    const val ACTION_TEACHER_CLICK  = 360
    const val ACTION_TEACHER_MORE_CLICK  = 361
    const val ACTION_TEACHER_CLIP_CLICK  = 362

    const val ACTION_OPPORTUNITY_HOT_LIVE_MORE_CLICK = 363 //历史直播查看更多
    const val ACTION_HOT_CLIP_COLLECTION_WHOLE_CLICK = 364 //热门切片片段全部
    //AI 聊天
    const val ACTION_AI_CHAT_HOT_QUESTION_CLICK = 365
    const val ACTION_AI_CHAT_CHOOSE_CLICK = 366
    const val ACTION_AI_CHAT_SERVICE_CLICK = 367
    const val ACTION_AI_CHAT_ERROR_CLICK = 368
    const val ACTION_AI_CHAT_PRAISE_CLICK = 369
    const val ACTION_AI_CHAT_RECOMMEND_CLICK = 370
    //长按AI聊天消息 下方弹窗
    const val ACTION_AI_CHAT_ITEM_LONG_CLICK = 371
    const val ACTION_AI_CHAT_MENU_CLICK = 372
    //AI VIP卡片 - 底层立即开通
    const val ACTION_MINE_AI_VIP_CARD_CLICK = 373
    const val ACTION_AI_CHAT_REFRESH_QUESTION_CLICK = 374

    //基金经理
    const val ACTION_FUND_MANAGER_CLICK = 376

    const val ACTION_MENU_ITEM_CLICK = 377
    const val ACTION_MINE_VIP_HORI_COURSE_CLICK = 378

    /**
     * 353 to 355 are declared after 376 to 378. 350 to 352 follow on the next lines, also out of
     * order.
     */
    const val ACTION_RECOMMEND_USER_CLICK = 353 // 基金、证券相关交易员/投资经理
    const val ACTION_PROFILE_SERVICE_GOODS_CLICK = 354 // 服务详情页相关理财产品
    const val ACTION_INDEX_RELATE_FUND_MORE_CLICK = 355 // 指数查看更多

    //opportunity live 直播间
    const val ACTION_OPPORTUNITY_MORE_CLICK = 351

    const val ACTION_OPPORTUNITY_HOT_LIVE_CLICK = 350

    const val ACTION_FANS_GROUP_CLICK = 352 // 打开粉丝群弹层

    const val ACTION_LIVE_RECORD_CLICK = 335

    const val ACTION_CLOSE_CLICK = 336

    const val ACTION_COURSE_CHAPTER_INFO_CLICK = 337

    /**
     * 356 completes the run from 350 to 358 that is spread across several blocks.
     */
    const val ACTION_LIVE_EDIT_CLICK = 356

    //ai画像
    const val ACTION_STOCK_PAGE_DIAGNOSIS_CLICK = 375
}
