/*
 * Picks a masking pattern by length alone; if the characters don't fit that pattern, replace finds
 * no match and the input is returned unchanged.
 */
package app.util

import kotlin.text.Regex

/**
 * 敏感数据脱敏：对长度为 11、18、15 的字符串中间部分打码，
 * 其余输入（含 null）原样返回。
 */
object SensitiveDataMasker {
    fun mask(s: String?): String? {
        if (s == null) return null
        // Example: 13812345678 becomes 138****5678.
        if (s.length == 11) return s.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
        if (s.length == 18) return s.replace(Regex("(\\d{4})\\d{12}(\\w{2})"), "$1************$2")
        if (s.length == 15) return s.replace(Regex("(\\d{4})\\d{9}(\\w{2})"), "$1*********$2")
        return s
    }
}
