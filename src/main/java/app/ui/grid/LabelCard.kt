/*
 * Card data for a label row: a main text, a sub text, an optional right-side text with its url,
 * and an integer type. For exposure statistics it reports the inherited itemIndex as its position
 * and the type as its id.
 */
package app.ui.grid

import com.valvolin.common.model.ExposureStatisticInfo

class LabelCard(
    private var labelTextString:String? = null,
    private var subLabelTextString:String? = null,
    private var showRightText : String? = null,
    private var rightTextUrl:String? = null,
    private var type:Int = 0
    )
    :ExposureStatisticInfo(){
    fun getLabelText():String? {
        return labelTextString
    }
    fun getRightTextUrl():String? {
        return rightTextUrl
    }

    fun getShowRightText():String? {
        return showRightText
    }

    fun getSubLabelText():String? {
        return subLabelTextString
    }

    fun getType(): Int = type

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    /**
     * The id is just the type as text, so type 0 gives "0" and every label with the same type
     * shares one id.
     */
    override fun getColumnItemStatisticId(): String? {
        return type.toString()
    }



}
