/*
 * Holds a nullable label for LabelTextAdapter rows; the label can be reassigned after
 * construction.
 */
package course.card.item

class LabelTextCard {
    var label: String? = null
        public set

    constructor(labelString: String?) {
        this.label = labelString
    }

    constructor() {}
}
