/*
 * Mutable holder for one nullable SearchBridgeInfo, which defaults to null.
 */
package search.result.card

import com.valvolin.common.model.SearchBridgeInfo

class SearchBridgeHolder(var bridgeInfo: SearchBridgeInfo? = null){


}
