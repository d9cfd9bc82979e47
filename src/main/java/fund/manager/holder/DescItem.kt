/*
 * Holds the optional text a DescDelegate row shows; it is null by default.
 */
package fund.manager.holder

class DescItem(
    val desc: String? = null
)
