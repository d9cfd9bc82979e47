/*
 * Supplies plain search-word tags to a V2FlowLayout. Each tag inflates a TextView that shows the
 * word. updateTags copies a new list into the superclass's mTagDatas before redrawing.
 */
package app.search.tag

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valvolin.common.model.SearchWord
import com.valvolin.common.view.tag.V2FlowLayout
import com.valvolin.common.view.tag.V2TagAdapter

class SearchTagAdapter(datas: List<SearchWord>?) : V2TagAdapter<SearchWord>(datas) {

    var datas: List<SearchWord>? = null

    init {
        this.datas = datas
    }

    /**
     * Returns null for a negative or out-of-range index, or when mTagDatas is null, instead of
     * throwing.
     */
    fun getTagAt(index: Int): SearchWord? =
        if (index < 0 || mTagDatas == null || index >= mTagDatas!!.size) null else mTagDatas!![index]

    override fun getView(parent: V2FlowLayout?, position: Int, tag: SearchWord?): View {
        val root = LayoutInflater.from(parent?.context)
            .inflate(2131559159, parent, false) as TextView
        // A blank or missing word keeps the layout's default text.
        if (!tag?.word.isNullOrBlank()) root.text = tag?.word
        return root
    }

    fun updateTags(newTags: List<SearchWord>?, reload: Boolean) {
        if (newTags == null || newTags == mTagDatas) {
            if (reload) notifyDataChanged()
        } else {
            mTagDatas!!.clear()
            mTagDatas!!.addAll(newTags)
            notifyDataChanged()
        }
    }
}
