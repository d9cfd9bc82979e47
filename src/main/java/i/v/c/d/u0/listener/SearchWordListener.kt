/*
 * Handles deleting all search history and clicking a search word.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchWord

interface SearchWordListener {

    fun onClickDeleteAllHistory()

    fun onSearchWordClick(position: Int, searchWord: SearchWord?, type: Int)
}
