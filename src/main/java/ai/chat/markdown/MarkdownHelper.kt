package ai.chat.markdown

import android.content.Context
import cn.udesk.R
import i.e.a.b.g_2
import i.e.a.b.x
import j.b.a.w.a.a

object MarkdownHelper {

    @JvmStatic
    val TAG: String = "MarkdownHelper"

    /**
     * Returns null when no context is given. Each call builds a fresh MarkdownRenderPlugin, so its
     * first-node flag starts over per returned instance.
     */
    fun createMarkwon(context: Context?): j.b.a.e_2? {
        if (context == null) {
            return null
        }

        val builder = j.b.a.e_2.a(context)

        val themeBuilder = j.b.a.w.a.d.a()
        themeBuilder.i(x.b(0.5f))
        themeBuilder.h(g_2.a(R.color.xbc_E6E6E6))
        themeBuilder.j(x.b(10f))
        themeBuilder.l(g_2.a(R.color.xbc_g7))
        themeBuilder.k(g_2.a(R.color.xbc_white))
        themeBuilder.m(g_2.a(R.color.xbc_g7))
        val themePlugin = j.b.a.a0.d.c.l(themeBuilder.g())

        builder.a(themePlugin)
        builder.a(j.b.a.z.a.l(a.a()))
        builder.a(j.b.a.x.m.a.l(GlideImageLoader(context)))
        builder.a(j.b.a.y.a.n(1))
        builder.a(MarkdownRenderPlugin(context))

        return builder.build()
    }
}
