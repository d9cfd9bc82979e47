/*
 * Builds the Markwon renderer used for chat markdown. A non-null context gets a builder that
 * registers, in order, a table plugin with a fixed theme, a table-aware movement method, Glide
 * image loading, linkify and MarkdownRenderPlugin. Each call returns a new Markwon instance, and
 * the same context is handed to the image loader and the render plugin.
 */
package ai.chat.markdown

import android.content.Context
import cn.udesk.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import io.noties.markwon.ext.tables.TableAwareMovementMethod
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.noties.markwon.movement.MovementMethodPlugin
import io.noties.markwon.recycler.table.TableEntryPlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.Markwon

object MarkdownHelper {

    @JvmStatic
    val TAG: String = "MarkdownHelper"

    fun createMarkwon(context: Context?): Markwon? {
        // A null context yields null rather than a renderer, so callers must handle a missing
        // Markwon.
        if (context == null) {
            return null
        }

        val builder = Markwon.builder(context)

        // Header and odd rows share the g7 background and even rows are white, giving alternating
        // stripes below the header.
        val themeBuilder = TableTheme.emptyBuilder()
        themeBuilder.tableBorderWidth(SizeUtils.dp2px(0.5f))
        themeBuilder.tableBorderColor(ColorUtils.getColor(R.color.xbc_E6E6E6))
        themeBuilder.tableCellPadding(SizeUtils.dp2px(10f))
        themeBuilder.tableHeaderRowBackgroundColor(ColorUtils.getColor(R.color.xbc_g7))
        themeBuilder.tableEvenRowBackgroundColor(ColorUtils.getColor(R.color.xbc_white))
        themeBuilder.tableOddRowBackgroundColor(ColorUtils.getColor(R.color.xbc_g7))
        val themePlugin = TableEntryPlugin.create(themeBuilder.build())

        builder.usePlugin(themePlugin)
        builder.usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
        builder.usePlugin(GlideImagesPlugin.create(GlideImageLoader(context)))
        builder.usePlugin(LinkifyPlugin.create(1))
        // The project's own plugin is registered last.
        builder.usePlugin(MarkdownRenderPlugin(context))

        return builder.build()
    }
}
