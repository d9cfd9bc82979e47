package post.detail.comment

/**
 * 占位符类
 */
class PostPlaceholder {

}
