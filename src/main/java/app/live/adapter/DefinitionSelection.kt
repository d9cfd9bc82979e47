/*
 * Mutable holder pairing an optional definition with its selected flag.
 */
package app.live.adapter

import com.valvolin.fq.model.DefinitionModel

class DefinitionSelection(
    var definition: DefinitionModel? = null,
    var isSelect: Boolean = false
)
