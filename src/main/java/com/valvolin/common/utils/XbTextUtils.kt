package com.valvolin.common.utils

import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.widget.TextView
import java.util.regex.Pattern

object XbTextUtils {
    /**
     * HTML标签的格式正则表达式
     */
    private const val HTML_TAG_FORMAT_PATTERN = "(<(\\w+)[^>]*>.*?<\\/\\2>)|(<\\w+[^>]*\\/>)"

    /**
     * 检查字符串是否为空，为空则返回非空字符
     */
    @JvmOverloads
    fun checkIsEmpty(content: String, defaultContent: String = ""): String =
        if (isEmpty(content)) defaultContent else content

    /**
     * 判断一个字符串是否和另一个字符串相等。处理null情况
     *
     * @param str1  字符串1
     * @param str2  字符串2
     * @return 如果字符串1和字符串2相等返回true，否则false	.
     */
    fun equals(str1: String, str2: String): Boolean =
        if (isNotEmpty(str1)) str1 == str2 else isEmpty(str2)

    /**
     * 将含有HTML代码的文章转换为Android可显示的Spannable格式
     *
     * @param content  含有HTML代码的文章
     * @return 返回Spannable
     */
    @Suppress("DEPRECATION")
    fun fromHtml(content: String): CharSequence {
        var source: CharSequence = content
        val pattern = Pattern.compile(HTML_TAG_FORMAT_PATTERN)
        val matcher = pattern.matcher(content)
        // Converts only when the content contains a paired tag with matching names, like <b>x</b>,
        // or a self-closing tag like <br/>. Otherwise the string is returned unchanged, so a lone
        // <br> or entities alone stay literal. The dot does not cross newlines, so a pair split
        // across lines does not match.
        if (matcher.find()) {
            source = Html.fromHtml(content)
        }
        return source
    }

    /**
     * 通过TextView获取文本占用的高度
     */
    fun getTextViewHeight(content: String, textView: TextView, width: Int): Int {
        val textPaint = textView.paint
        // Spacing multiplier 1, extra 0, no font padding: the height is the sum of line heights
        // for the TextView's current paint at this width.
        val staticLayout: StaticLayout =
            StaticLayout(
                content,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        return staticLayout.height
    }

    /**
     * 通过TextView获取文本占用的行数
     */
    @JvmOverloads
    fun getTextViewLineCount(content: String, textView: TextView, width: Int): Int {
        val textPaint = textView.paint
        @Suppress("DEPRECATION")
        val staticLayout: StaticLayout =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The builder path keeps the builder's defaults instead of the explicit
                // constructor arguments used below.
                StaticLayout.Builder.obtain(content, 0, content.length, textPaint, width)
                    .build()
            } else {
                StaticLayout(
                    content, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, false
                )
            }
        return staticLayout.lineCount
    }

    /**
     *
     *
     * Helper method for getting width of piece of text
     *
     *
     * @param content String to measure
     * @param textSize TextView default text size in dip
     * @return int Specified text size width in pixels
     */
    fun getTextWidth(content: String, textSize: Float): Int =
        if (TextUtils.isEmpty(content)) 0 else {
            //Convert text size to pixels
            val textSize_px: Float = DPIUtil.dip2px(textSize)
            //Get text width in pixels
            TextPaint()
                .apply { this.textSize = textSize_px }
                .measureText(content).toInt()
        }

    /**
     * Returns true if specified [charSequence] is "null" string or empty
     */
    fun isEmpty(charSequence: CharSequence): Boolean =
        TextUtils.isEmpty(charSequence) || "null" == charSequence.toString()

    /**
     * Return true if the specified [charSequence] is not "null" string and not empty
     */
    fun isNotEmpty(charSequence: CharSequence): Boolean = !isEmpty(charSequence)

    /**
     * Returns true if specified [charSequence] is "0" or empty
     */
    fun isZeroOrEmpty(charSequence: CharSequence): Boolean =
        TextUtils.isEmpty(charSequence) || "0" == charSequence.toString()

    /**
     * Checks if one string not equals other string. Treats "null" string and empty string as the same.
     *
     * @param str1  First string
     * @param str2  Second string
     * @return True if both strings are not equal, otherwise false
     */
    fun notEquals(str1: String, str2: String): Boolean =
        !equals(str1, str2)

    /**
     * 通过TextPaint获取文本占用的行数
     */
    fun getTextViewLineCount(content: String, paint: TextPaint, width: Int): Int {
        // Same layout settings as getTextViewHeight, but with a caller-supplied paint rather than
        // one taken from a TextView.
        val staticLayout =
            StaticLayout(
                content,
                paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        return staticLayout.lineCount
    }

    /**
     * color defaults to 0, which as an ARGB int is fully transparent.
     */
    class ColoredText {
        var text: CharSequence? = null
        var color = 0
    }
}
