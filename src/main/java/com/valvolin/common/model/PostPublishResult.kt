package com.valvolin.common.model

//通用的发布结果类
data class PostPublishResult(
    var postId:Long	= 0 //Post.id	long
)
