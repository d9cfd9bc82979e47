package app.editor.image

import android.text.Html
import android.text.Spanned

/**
 * The article editor's HTML conversion: the editor's text to HTML for upload and back, with the
 * editor's image getter for inline pictures. A missing text converts to an empty string.
 */
object HtmlUtils {

    fun fromHtml(source: String?, flags: Int, imageGetter: Html.ImageGetter?, tagHandler: Html.TagHandler?): Spanned =
        Html.fromHtml(source ?: "", flags, imageGetter, tagHandler)

    fun toHtml(text: Spanned?, option: Int): String = if (text == null) "" else Html.toHtml(text, option)
}
