/*
 * Builds ranked search-word tags for a V2FlowLayout. Each tag is an inflated TextView sized to
 * half the usable screen width. Its text is the 1-based rank followed by the word, with the rank
 * and the word colored separately. updateTags replaces the superclass's mTagDatas in place and
 * asks for a redraw.
 */
package app.search.tag

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.SearchWord
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.view.tag.V2FlowLayout
import com.valvolin.common.view.tag.V2TagAdapter

class RankedTagAdapter(datas: List<SearchWord>?) : V2TagAdapter<SearchWord>(datas) {

    /**
     * Keeps the constructor list; getView, getTagAt and updateTags read the superclass's mTagDatas
     * instead.
     */
    var datas: List<SearchWord>? = null
    var itemWidth = 0

    init {
        this.datas = datas
    }

    fun getTagAt(index: Int): SearchWord? =
        if (index < 0 || mTagDatas == null || index >= mTagDatas!!.size) null else mTagDatas!![index]

    override fun getView(parent: V2FlowLayout?, position: Int, tag: SearchWord?): View {
        if (itemWidth == 0)
            // Screen width minus 64dp, halved; e.g. a 1080px screen at 3x density gives (1080 -
            // 192) / 2 = 444px. A result of 0 is recomputed on the next call and leaves the
            // inflated width unchanged.
            itemWidth = (DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) - DisplayUtils.dipToPx(64f)) / 2

        val root = LayoutInflater.from(parent?.context)
            .inflate(2131559161, parent, false) as TextView

        if (itemWidth > 0) root.layoutParams.width = itemWidth

        if (!tag?.word.isNullOrBlank()) {
            // Positions 0 and 1 (shown as ranks 1 and 2) get xbc_orange, later ranks xbc_g5; a
            // blank or missing word leaves the layout's default text.
            val sb = SpanUtils()
                .append("${position + 1} ")
                .setForegroundColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        if (position < 2) R.color.xbc_orange else R.color.xbc_g5
                    )
                )
                .append(tag?.word ?: "")
                .setForegroundColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )
                )
                .create()
            root.text = sb
        }
        return root
    }

    fun updateTags(newTags: List<SearchWord>?, reload: Boolean) {
        // A null list, or one equal to mTagDatas, only redraws when reload is true; otherwise its
        // contents are copied into mTagDatas, which must be non-null.
        if (newTags == null || newTags == mTagDatas) {
            if (reload) notifyDataChanged()
        } else {
            mTagDatas!!.clear()
            mTagDatas!!.addAll(newTags)
            notifyDataChanged()
        }
    }
}
