package app.listen.card

/**
 * @Desc 标题
 */
class ReadTitleCard @JvmOverloads constructor(
    var title: String? = null
) {

}
