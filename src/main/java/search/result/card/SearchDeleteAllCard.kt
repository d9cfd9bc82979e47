/*
 * Card model with an integer type (default 1) and a delete-all visibility flag (default true).
 */
package search.result.card

class SearchDeleteAllCard(var type: Int = 1, var isShowDeleteAll: Boolean = true) {

}
