package com.valvolin.common.view.likebutton

/**
 * Told when a LikeShiningButton is switched on (liked) or off (unLiked) by a click.
 */
interface OnLikeListener {
    fun liked(likeButton: LikeShiningButton?)
    fun unLiked(likeButton: LikeShiningButton?)
}
