package com.valvolin.common.model

//通用的发布评论回复的结果类
data class PostPublishCommentOrReplyResult(
    var commentId:Long	= 0 ,//评论id	long
    var parentCommentId:Long	= 0 //回复评论id	long
)
