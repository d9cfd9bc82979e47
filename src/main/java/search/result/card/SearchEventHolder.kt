/*
 * Mutable wrapper around a nullable SearchEventInfo, null unless one is supplied.
 */
package search.result.card

import com.valvolin.common.model.SearchEventInfo

class SearchEventHolder(var eventInfo: SearchEventInfo? = null) {

}
