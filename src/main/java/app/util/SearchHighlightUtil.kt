/*
 * Turns strings whose words are marked with begin and end tags into colored TextView text. Each
 * method splits the marked string on the closing tag and takes the text after the opening tag in
 * each piece as a word, dropping repeats. It then builds one SpecialTextUnit per word and passes
 * them all to SimplifySpanBuild together with the display string. The two showHighlight methods
 * read <xb:highlight> tags and display the string with those tags removed. The two
 * setSearchResultHighlights methods read <span> tags from a separate highlights string and color
 * the words inside replaceContent; the icon variant also reserves the first unit for an image
 * bound to a token put in front of the text.
 */
package app.util

import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.BaseSpecialUnit
import cn.iwgang.simplifyspan.unit.SpecialImageUnit
import cn.iwgang.simplifyspan.unit.SpecialTextUnit
import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.xblog.XbLog

/**
 * 高亮文本工具类
 */
object SearchHighlightUtil {


    /**
     * 高亮文本
     * @param shortCut 文本
     */
    fun showHighlightText(shortCut: String?, searchTv: TextView?, color: Int) {
        // Null or blank input returns at once, so the view's text and visibility stay as they
        // were.
        if (shortCut.isNullOrBlank()) {
            return
        }

        val beginTag = "<xb:highlight>"
        val endTag = "</xb:highlight>"

        //特殊字符解析
        if (shortCut.contains(beginTag) && shortCut.contains(endTag)) {
            // The display text is the input with every tag removed. For example,
            // "a<xb:highlight>foo</xb:highlight>b" is shown as "afoob".
            val specailKeyWord = shortCut.replace(beginTag, "").replace(endTag, "")
            try {
                //根据标签拆分字符串
                val spanEndSplit = shortCut.split(endTag)
                var specialTextUnitList: MutableList<String> = mutableListOf()

                // Splitting on the closing tag leaves each marked word at the end of its piece,
                // right after the opening tag. For example,
                // "a<xb:highlight>foo</xb:highlight>b<xb:highlight>foo</xb:highlight>" splits into
                // "a<xb:highlight>foo", "b<xb:highlight>foo" and "", which yields the single word
                // "foo".
                spanEndSplit?.forEach {
                    if (it.contains(beginTag)) {
                        val highLightWord = it.substringAfter(beginTag)
                        // Repeats are skipped so each distinct word produces one unit.
                        if (!specialTextUnitList.contains(highLightWord)) {
                            specialTextUnitList.add(highLightWord)
                        }

                    }
                }
                XbLog.d(
                    "SearchHighLightsUtil",
                    "spanEndSplit=$spanEndSplit highLightWords=${specialTextUnitList}"
                )

                // If no piece held an opening tag, nothing is set and the view keeps its previous
                // text.
                if (specialTextUnitList.isNotEmpty()) {
                    // Each word gets one unit in the caller's color. A manual index fills the
                    // array because forEach gives no position.
                    val array = arrayOfNulls<SpecialTextUnit>(specialTextUnitList.size)
                    var index = 0
                    specialTextUnitList.forEach {
                        array[index] = SpecialTextUnit(it)
                            .setTextColor(color)
                            .setConvertMode(3)
                        index++
                    }

                    // Visibility is set here so a view that was hidden becomes visible along with
                    // the new text.
                    searchTv?.visibility = View.VISIBLE
                    // The spread operator hands the unit array to the builder as varargs.
                    val simplifySpanBuild = SimplifySpanBuild(specailKeyWord, *array)
                    searchTv?.text = simplifySpanBuild.build()
                }

            } catch (e: Exception) {
                // A failure while parsing or building only prints the stack trace, and the view is
                // not updated.
                e.printStackTrace()
            }
        } else {
            // Input that lacks either tag is shown unchanged.
            searchTv?.visibility = View.VISIBLE
            searchTv?.text = shortCut
        }

    }

    /**
     * 设置搜索结果高亮
     */
    fun setSearchResultHighlights(
        replaceContent: String?,
        highLights: String?,
        tagContent: TextView?
    ) {
        XbLog.d(
            "SearchHighLightsUtil",
            "searchPostResultHighLights highLights=$highLights"
        )
        // All three inputs are required; if any is missing or blank, the view keeps its current
        // text.
        if (replaceContent.isNullOrBlank() || highLights.isNullOrBlank() || tagContent == null) {
            XbLog.d(
                "SearchHighLightsUtil",
                "searchPostResultHighLights no data return"
            )
            return
        }
        //匹配相关字段的情况
        val beginTag = "<span>"
        val endTag = "</span>"

        //特殊字符解析
        if (highLights.contains(beginTag) && highLights.contains(endTag)) {
            // Tags are read only from highLights, while replaceContent is what gets shown. For
            // example, highLights "<span>tea</span> shop" gives the word "tea", which is then
            // matched inside replaceContent by the span builder.
            try {
                //根据标签拆分字符串
                val spanEndSplit = highLights?.split(endTag)
                // 获取 <span> 标签内部的内容 , 并且去重。
                var list = mutableListOf<String>()
                spanEndSplit?.forEach {
                    if (it.contains(beginTag)) {
                        val highLightWord = it.substringAfter(beginTag)
                        if (!list.contains(highLightWord)) {
                            list.add(highLightWord)
                        }

                    }
                }
                XbLog.d(
                    "SearchHighLightsUtil",
                    "spanEndSplit=$spanEndSplit highLightWords=${list}"
                )

                // 转换成 SpecialUnit数组
                if (list.isNotEmpty()) {
                    // The color is the app's orange resource, read through the application
                    // instance so that no caller context is needed.
                    var index = 0
                    val array = arrayOfNulls<SpecialTextUnit>(list.size)
                    list.forEach {
                        array[index] = SpecialTextUnit(it).setTextColor(
                            ContextCompat.getColor(
                                XbBaseApplication.INSTANCE,
                                R.color.xbc_orange
                            )
                        ).setConvertMode(
                            3
                        )
                        index++
                    }
                    tagContent?.text = SimplifySpanBuild(replaceContent, *array).build()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the plain replaceContent is shown, so the view still receives this
                // item's text.
                tagContent?.text = replaceContent
            }

        } else {
            XbLog.d(
                "SearchHighLightsUtil",
                "searchPostResultHighLights not contains span return"
            )
            // If highLights lacks either span tag, the content is shown without styling.
            tagContent?.text = replaceContent
        }
    }

    /**
     * 设置搜索结果高亮，以及icon的情况
     */
    fun setSearchResultHighlightsWithIcon(
        replaceContent: String?,
        highLights: String?,
        tagContent: TextView?
    ) {
        XbLog.d(
            "SearchHighLightsUtil",
            "searchPostResultHighLights highLights=$highLights"
        )
        if (replaceContent.isNullOrBlank() || highLights.isNullOrBlank() || tagContent == null) {
            XbLog.d(
                "SearchHighLightsUtil",
                "searchPostResultHighLights no data return"
            )
            return
        }
        //匹配相关字段的情况
        val beginTag = "<span>"
        val endTag = "</span>"

        //特殊字符解析
        if (highLights.contains(beginTag) && highLights.contains(endTag)) {
            try {
                //根据标签拆分字符串
                val spanEndSplit = highLights?.split(endTag)
                // 获取 <span> 标签内部的内容 , 并且去重。
                var list = mutableListOf<String>()
                spanEndSplit?.forEach {
                    if (it.contains(beginTag)) {
                        val highLightWord = it.substringAfter(beginTag)
                        if (!list.contains(highLightWord)) {
                            list.add(highLightWord)
                        }

                    }
                }
                XbLog.d(
                    "SearchHighLightsUtil",
                    "spanEndSplit=$spanEndSplit highLightWords=${list}"
                )

                // 转换成 SpecialUnit数组 第一个位置放入 question的icon
                if (list.isNotEmpty()) {
                    var index = 0
                    // This token is the text the image unit at index 0 is bound to. It is
                    // prepended to the shown string below so the icon has text to match.
                    var originWord = "#XBQUESTION_ICON"

                    // The array has one extra slot: index 0 holds the icon and word i goes into
                    // slot i + 1. For example, the words "a" and "b" give [icon, a, b].
                    val array = arrayOfNulls<BaseSpecialUnit>(list.size + 1)
                    array[0] = SpecialImageUnit(
                        XbBaseApplication.INSTANCE,
                        originWord,
                        BitmapFactory.decodeResource(
                            XbBaseApplication.INSTANCE.resources,
                            R.drawable.icon_post_question
                        )
                    ).setGravity(2).setConvertMode(
                        1
                    )

                    list.forEach {
                        array[index + 1] = SpecialTextUnit(it).setTextColor(
                            ContextCompat.getColor(
                                XbBaseApplication.INSTANCE,
                                R.color.xbc_orange
                            )
                        ).setConvertMode(
                            3
                        )
                        index++
                    }
                    // A space separates the token from the content, as in "#XBQUESTION_ICON tea
                    // house".
                    val searchName = "$originWord $replaceContent"
                    tagContent?.text = SimplifySpanBuild(searchName, *array).build()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback still puts the icon before the unstyled content, building the text
                // with SpanUtils instead of SimplifySpanBuild.
                val builder = SpanUtils()
                builder.appendImage(R.drawable.icon_post_question, 2)
                builder.append(replaceContent)
                tagContent?.text = (builder.create())

            }

        } else {
            XbLog.d(
                "SearchHighLightsUtil",
                "searchPostResultHighLights not contains span return"
            )
            // Without span tags the content is shown plain, and no icon is added in this branch.
            tagContent?.text = replaceContent
        }
    }

    /**
     * 高亮文本 高亮词设置成默认的 橙色。
     * @param shortCut 文本
     */
    fun showHighlightTextDefaultColor(shortCut: String?, searchTv: TextView?) {
        // Parsing is the same as in showHighlightText, but every word takes the app's orange color
        // instead of a color passed in by the caller.
        if (shortCut.isNullOrBlank()) {
            return
        }

        val beginTag = "<xb:highlight>"
        val endTag = "</xb:highlight>"

        //特殊字符解析
        if (shortCut.contains(beginTag) && shortCut.contains(endTag)) {
            val specailKeyWord = shortCut.replace(beginTag, "").replace(endTag, "")
            try {
                //根据标签拆分字符串
                val spanEndSplit = shortCut.split(endTag)
                var specialTextUnitList: MutableList<String> = mutableListOf()

                spanEndSplit?.forEach {
                    if (it.contains(beginTag)) {
                        val highLightWord = it.substringAfter(beginTag)
                        if (!specialTextUnitList.contains(highLightWord)) {
                            specialTextUnitList.add(highLightWord)
                        }

                    }
                }
                XbLog.d(
                    "SearchHighLightsUtil",
                    "spanEndSplit=$spanEndSplit highLightWords=${specialTextUnitList}"
                )

                if (specialTextUnitList.isNotEmpty()) {
                    val array = arrayOfNulls<SpecialTextUnit>(specialTextUnitList.size)
                    var index = 0
                    specialTextUnitList.forEach {
                        array[index] = SpecialTextUnit(it)
                            .setTextColor(
                                ContextCompat.getColor(
                                    XbBaseApplication.INSTANCE,
                                    R.color.xbc_orange
                                )
                            )
                            .setConvertMode(3)
                        index++
                    }

                    searchTv?.visibility = View.VISIBLE
                    val simplifySpanBuild = SimplifySpanBuild(specailKeyWord, *array)
                    searchTv?.text = simplifySpanBuild.build()

                }

            } catch (e: Exception) {
                // As in showHighlightText, a failure leaves the view unchanged.
                e.printStackTrace()
            }
        } else {
            searchTv?.visibility = View.VISIBLE
            searchTv?.text = shortCut
        }

    }
}
