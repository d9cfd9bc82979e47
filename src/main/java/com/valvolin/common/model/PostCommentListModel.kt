/*
 * Holds a nullable list of comments, where null differs from an empty list.
 */
package com.valvolin.common.model

data class PostCommentListModel(
    var items: List <PostCommentInfo>? = null

)
