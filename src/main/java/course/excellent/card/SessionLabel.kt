/*
 * Mutable list item holding label text and a top padding in pixels, where 0 means use the default.
 */
package course.excellent.card

class SessionLabel(
    var label: String? = null,
    var paddingTop: Int = 0
)
