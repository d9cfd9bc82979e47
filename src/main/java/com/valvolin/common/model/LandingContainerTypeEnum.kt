/*
 * Pairs each landing container type with an integer code and a label.
 */
package com.valvolin.common.model

enum class LandingContainerTypeEnum(val value: Int, val s: String) {
    GOODS(1, "商品"), QUESTIONNAIRE(2, "问卷");
}
