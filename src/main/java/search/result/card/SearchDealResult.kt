/*
 * Pairs a nullable deal-result model with a nullable result-type string, both defaulting to null.
 */
package search.result.card

import com.valvolin.common.model.SearchResultDealInfo

class SearchDealResult (
    var dealResult: SearchResultDealInfo? = null,
    var resultType: String? = null

){

}
