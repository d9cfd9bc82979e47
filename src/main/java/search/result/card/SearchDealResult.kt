package search.result.card

import com.valvolin.common.model.SearchResultDealInfo

/**
 * Pairs a deal result with its result type string; both start null.
 */
class SearchDealResult (
    var searchDealResult: SearchResultDealInfo? = null,
    var searchResultType: String? = null

){

}
