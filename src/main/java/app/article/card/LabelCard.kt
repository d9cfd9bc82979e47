package app.article.card

/**
 *标签卡片
 */
class LabelCard( ) {

}
