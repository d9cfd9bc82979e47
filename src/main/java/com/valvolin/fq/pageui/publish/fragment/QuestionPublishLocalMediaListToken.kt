package com.valvolin.fq.pageui.publish.fragment

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

/**
 * 用于解析问答页的图片/视频列表
 */
class QuestionPublishLocalMediaListToken : TypeToken<List<LocalMedia>>()
