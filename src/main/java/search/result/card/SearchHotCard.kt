package search.result.card

import com.valvolin.common.model.SearchWord

/**
 * 热词卡
 */
class SearchHotCard(var wordList: List<SearchWord>? = null, var isChanged: Boolean = false) {

}
