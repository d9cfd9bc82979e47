/*
 * Holds a single nullable label string shown by LabelCardAdapter.
 */
package course.card.item

class LabelCard {
    var label: String? = null

    constructor(labelString: String?) {
        this.label = labelString
    }

    constructor() {}
}
