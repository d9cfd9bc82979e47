/*
 * Gathers font-size constants: three Int levels for a small, normal or large text setting, plus
 * Float sp sizes grouped into a normal set and a larger set.
 */
package com.valvolin.common.model

object XbFontSize {

    //NormalStyle
    const val FONT_SIZE_SMALL = 0
    /**
     * The levels rise by one, starting at FONT_SIZE_SMALL = 0.
     */
    const val FONT_SIZE_NORMAL = 1
    const val FONT_SIZE_LARGE = 2

    /**
     * Each Float equals the number in its name; for example, text_14sp is 14f.
     */
    const val text_32sp = 32f

    const val text_24sp = 24f

    const val text_23sp = 23f

    const val text_22sp = 22f

    const val text_21sp = 21f

    const val text_20sp = 20f

    const val text_19sp = 19f

    const val text_18sp = 18f

    const val text_17sp = 17f

    const val text_16sp = 16f

    const val text_15sp = 15f

    const val text_14sp = 14f

    const val text_13sp = 13f

    const val text_12sp = 12f

    const val text_11sp = 11f

    const val text_10sp = 10f

    const val text_9sp = 9f

    const val text_8sp = 8f

    const val text_6sp = 6f

    const val text_4sp = 4f

    //BigStyle
    const val text_48sp = 48f

    const val text_36sp = 36f

    const val text_30sp = 30f

    const val text_28sp = 28f

}
