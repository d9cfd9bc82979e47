/*
 * Pairs each push source category with its numeric code and label.
 */
package com.valvolin.common.model

enum class AppPushSource(val value: Int, val s: String){
    PRODUCT(1, "产品功能类"),
    OPERATION(2, "运营类（营销类）");
}
