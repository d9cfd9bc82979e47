package com.valvolin.fq.pageui.publish.fragment

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

/**
 * 用于解析文章发布页的图片/视频列表
 */
class PostPublishLocalMediaListToken : TypeToken<List<LocalMedia>>()
