package search.result.card

import com.valvolin.common.model.SearchWord

/**
 * 搜索历史
 */
class SearchHistoryCard(var wordList: List<SearchWord>? = null,var isChanged: Boolean = false) {

}
