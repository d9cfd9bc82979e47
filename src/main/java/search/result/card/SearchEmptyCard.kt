/*
 * Stateless item that SearchEmptyCardAdapter binds to an empty-state row.
 */
package search.result.card

class SearchEmptyCard {
}
