/*
 * Plain holder for a nullable, mutable label string.
 */
package app.message.setting

class LabelCard(
    var label: String? = null,
)
