/*
 * Carries one nullable label string, which TagBinder puts into text.
 */
package live.detail.card

class LiveTagCard(var labelString: String? = null)
