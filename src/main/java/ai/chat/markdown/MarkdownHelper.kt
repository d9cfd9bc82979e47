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

    /**
     * Returns null when no context is given. Each call builds a fresh MarkdownRenderPlugin, so its
     * first-node flag starts over per returned instance.
     */
    fun createMarkwon(context: Context?): Markwon? {
        if (context == null) {
            return null
        }

        val builder = Markwon.builder(context)

        val themeBuilder = TableTheme.emptyBuilder()
        themeBuilder.i(SizeUtils.dp2px(0.5f))
        themeBuilder.h(ColorUtils.getColor(R.color.xbc_E6E6E6))
        themeBuilder.j(SizeUtils.dp2px(10f))
        themeBuilder.l(ColorUtils.getColor(R.color.xbc_g7))
        themeBuilder.k(ColorUtils.getColor(R.color.xbc_white))
        themeBuilder.m(ColorUtils.getColor(R.color.xbc_g7))
        val themePlugin = TableEntryPlugin.create(themeBuilder.g())

        builder.a(themePlugin)
        builder.a(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
        builder.a(GlideImagesPlugin.create(GlideImageLoader(context)))
        builder.a(LinkifyPlugin.create(1))
        builder.a(MarkdownRenderPlugin(context))

        return builder.build()
    }
}
