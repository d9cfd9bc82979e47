/*
 * Mutable wrapper around a nullable SearchResultUserInfo, defaulting to null.
 */
package search.result.card

import com.valvolin.common.model.SearchResultUserInfo

class SearchUserHolder(var userInfo: SearchResultUserInfo? = null) {


}
