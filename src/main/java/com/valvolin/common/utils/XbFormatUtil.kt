/*
 * Turns timestamps, durations, cent prices, counts and stock figures into display strings, mostly
 * with Chinese labels. Date helpers build one Calendar for now and one for the given timestamp,
 * compare their year, month and day fields, and pick a pattern from the TIME_FORMAT constants or a
 * label such as 今天, 昨天 or 明天. Number helpers choose a 万, 亿 or 万亿 band from the value's size and
 * format it with DecimalFormat. The stock helpers read a fallback string through
 * XbBaseApplication.INSTANCE when the value is null, so the application must be set up before they
 * run. Formatters and calendars are created inside each call, and the four duration helpers share
 * the object's monitor.
 */
package com.valvolin.common.utils

import java.math.BigDecimal
import java.math.RoundingMode
import android.annotation.SuppressLint
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.xblog.XbLog
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 文本格式化
 */
object XbFormatUtil {

    /**
     * Log tag used only by the XbLog.d call in getContentTimeFormat.
     */
    private val TAG = "XbFormatUtil"

    // 人民币符号
    const val CURRENCY_CN = "¥"


    /**
     * Hours, minutes and seconds with Chinese units; generateTimeChinese uses it when the duration
     * is an hour or more.
     */
    private const val TIME_FORMAT_HMS_C = "%02d小时%02d分%02d秒"

    /**
     * Used by generateTime when the duration is an hour or more.
     */
    private const val TIME_FORMAT_HMS = "%02d:%02d:%02d"

    /**
     * Used by generateTimeChinese for durations under an hour.
     */
    private const val TIME_FORMAT_MS_C = "%02d分%02d秒"

    /**
     * Used by generateTimeMillis; the last field is a single digit of tenths of a second.
     */
    private const val TIME_FORMAT_MS_MS = "%02d:%02d.%01d"

    /**
     * Two fields; generateAudioTime and generateTime both use it.
     */
    private const val TIME_FORMAT_MS = "%02d:%02d"

    /**
     * SimpleDateFormat patterns: single M, d or H print without zero padding, while MM, dd and HH
     * pad to two digits; HH is the 24-hour clock.
     */
    const val TIME_FORMAT = "yyyy年M月d日 HH:mm"
    const val TIME_FORMAT1 = "yyyy年M月d日"
    const val TIME_FORMAT2 = "M月d日 HH:mm"
    const val TIME_FORMAT3 = "HH:mm"
    const val TIME_FORMAT4 = "yyyy-M-d"
    const val TIME_FORMAT5 = "yyyy-MM-dd HH:mm"
    const val TIME_FORMAT6 = "yyyy-MM-dd"
    const val TIME_FORMAT7 = "M月d日"
    const val TIME_FORMAT8 = "yy年M月d日"
    const val TIME_FORMAT9 = "HH小时mm分ss秒"
    const val TIME_FORMAT10 = "yyyy-MM-dd HH:mm:ss"
    const val TIME_FORMAT11 = "MM-dd HH:mm:ss"
    const val TIME_FORMAT12 = "MM/dd"
    const val TIME_FORMAT13 = "MM-dd"
    const val TIME_FORMAT14 = "MM月dd日 HH:mm"
    const val TIME_FORMAT15 = "yyyy年MM月dd日 HH:mm"
    const val TIME_FORMAT16 = "yyyy年M月d日 H:mm"
    const val TIME_FORMAT17 = "yyyy年MM月dd日"
    const val TIME_FORMAT18 = "MM/dd HH:mm"
    const val TIME_FORMAT19 = "yyyy/MM/dd"
    const val TIME_FORMAT20 = "MM.dd"

    private const val JUST_ONLY = "刚刚"
    private const val ONE_MINUTE_AGO = "分钟前"
    private const val ONE_HOUR_AGO = "小时前"
    private const val ONE_DAY_AGO = "天前"
    private const val YES_DAY_AGO = "昨天"
    private const val YES_2DAY_AGO = "前天"

    /**
     * getContentTimeFormat compares its millisecond difference against these thresholds.
     */
    private const val ONE_MINUTE = 60_000L              // 1分钟 毫秒
    private const val ONE_HOUR = 3600_000L             // 1小时 毫秒
    private const val ONE_DAY = 86400_000L             // 1天 毫秒
    private const val ONE_WEEK = 604800_000L            // 1周 毫秒


    /**
     * 格式化时间戳
     */
    fun formatDateTime(millions: Long, formatter: String? = TIME_FORMAT): String {
        // Zero and negative timestamps give an empty string instead of a date near the epoch.
        if (millions <= 0) return ""
        val calendar = Calendar.getInstance().apply { timeInMillis = millions }
        // The pattern is applied in the device's default time zone and locale.
        return SimpleDateFormat(formatter, Locale.getDefault()).format(calendar.time)
    }

    /**
     * 转换手机号（中间四位变***）
     */
    fun covertPhone(phone: String?): String {
        // Null gives an empty string.
        if (phone == null) return ""
        var newPhone = phone
        // Strings shorter than 11 characters come back unchanged.
        if (phone.length >= 11) {
            val stringBuilder = StringBuilder()
            // Indices 3 to 6 inclusive become asterisks, so "13812345678" becomes "138****5678";
            // characters past index 10 are kept.
            phone.forEachIndexed { index, c ->
                stringBuilder.append(if (index in 3..6) "*" else c)
            }
            newPhone = stringBuilder.toString()
        }
        return newPhone
    }

    /**
     * 转换验证码是否合法
     */
    fun checkCode(code: String) = code.length >= 6

    /**
     * 校验手机号是否合法
     */
    fun checkPhone(phone: String?): Boolean {
        // Null and empty input are rejected before the pattern runs.
        if (phone.isNullOrEmpty()) return false
        // The pattern needs exactly 11 digits with a leading 1, so "13812345678" matches and
        // "23812345678" or a 10-digit string does not.
        val p = Pattern.compile("^[1]([0-9])[0-9]{9}$")
        val m = p.matcher(phone)
        return m.matches()
    }


    /**
     * 格式化时间戳
     */
    fun defaultFormatDateTime(millions: Long): String {
        var str = ""
        if (millions > 0) {
            // The current year must be read before the same Calendar is moved to millions, because
            // both values come from one object.
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            //时间戳转为date并返回
            val date = calendar.apply { timeInMillis = millions }
            val year = calendar.get(Calendar.YEAR)
            // A timestamp from another year, past or future, shows yyyy-MM-dd; one from the
            // current year shows only MM-dd.
            str = if (abs(year - currentYear) >= 1) {//不是同一年
                SimpleDateFormat(TIME_FORMAT6, Locale.getDefault()).format(date.time)
            } else {//同一年
                SimpleDateFormat(TIME_FORMAT13, Locale.getDefault()).format(date.time)
            }
        }
        return str
    }


    /**
     * 格式化单价分 - > 元
     */
    fun formatCentPrice(price: Int = 0): String {
        // price is in cents; ArithUtils.divStringAutoScale divides it by 100 and the yuan sign is
        // put in front.
        return "${CURRENCY_CN}${ArithUtils.divStringAutoScale(price, 100.0)}"
    }

    /**
     * 格式化单价分 - > 元
     */
    fun formatCentPriceNoCurrency(price: Int = 0): String {
        // Same division as formatCentPrice, without the currency sign.
        return ArithUtils.divStringAutoScale(price, 100.0).toString()
    }

    /**
     * 计算天数、月 、 年、 差距
     */
    private fun toSeconds(date: Long): Long = date / 1000L

    /**
     * Each unit step uses integer division and truncates, so toMinutes(119_999) is 1 and
     * toMinutes(150_000) is 2.
     */
    private fun toMinutes(date: Long): Long = toSeconds(date) / 60L

    private fun toHours(date: Long): Long = toMinutes(date) / 60L

    private fun toDays(date: Long): Long = toHours(date) / 24L

    /**
     * A month is counted as 30 days here.
     */
    private fun toMonths(date: Long): Long = toDays(date) / 30L

    private fun toYears(date: Long): Long = toMonths(date) / 365L
    /**
     * 统计阅读更多 万、千万
     */
    fun formatMembersNum(num: Long, param: String? = "万"): String {
        // Values under 10000, including all negatives, print as plain digits.
        return if (num < 10000) {
            num.toString()
        } else if (num <= 9990000L) {
            val df = DecimalFormat("0.#")
            val vnum = num / 10000f
            df.format(vnum) + param
        } else {
            "999${param}+"
        }
    }

    /**
     * 格式化股票数值为带单位的字符串
     * @param num 原始数值（支持null）
     * @param unitLast 单位后缀（默认空）
     * @param pattern 数字格式（默认保留两位小数）
     * @param scale 保留的小数位数（默认2）
     */
    fun formatStockNum(
        num: Double?,
        unitLast: String? = "",
        pattern: String? = "0.00",
        scale: Int = 2
    ): String {
        // A null value shows the shared placeholder string resource.
        if (num == null) {
            return XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
        }
        return when {
            // Bands are chosen by absolute value, so -123456.0 and 123456.0 both land in the 万
            // band and keep their sign.
            num.absoluteValue < 10000.0 -> {
                "${DecimalFormat(pattern).format(num.scale(scale))}${unitLast.orEmpty()}"
            }
            // The band upper limits sit just under the next unit, so every value from 10000 up to
            // 9999万 is shown in 万.
            num.absoluteValue <= 99990000.0 -> {
                "${DecimalFormat(pattern).format(num.div(10000.0, scale))}万${unitLast.orEmpty()}"
            }
            num.absoluteValue <= 999_900_000_000.0 -> {
                "${DecimalFormat(pattern).format(num.div(100_000_000.0, scale))}亿${unitLast.orEmpty()}"
            }
            else -> {
                "${DecimalFormat(pattern).format(num.div(1000_000_000_000.0, scale))}万亿${unitLast.orEmpty()}"
            }
        }
    }

    /**
     * Applies scale(scale) to the value, formats it with pattern and appends unitLast, with an
     * optional leading plus sign; unlike formatStockNum it applies no 万 or 亿 unit.
     */
    fun scaleStockNum(
        num: Double?,
        unitLast: String? = "",
        isShowAdd: Boolean = false,
        pattern: String? = "0.00",
        scale: Int = 2,
        defaultNum: String? = null
    ): String {
        if (num == null) {
            // defaultNum, when given, is shown for a missing value instead of the default text.
            return defaultNum ?: XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
        }
        // The sign check below is made on the scaled value, not on the raw input.
        val scaleNum = num.scale(scale)
        // Only values above zero get "+"; a negative value gets its minus sign from DecimalFormat,
        // and zero gets no sign.
        return (if (isShowAdd && scaleNum > 0) "+" else "") + DecimalFormat(pattern)
            .format(scaleNum) + unitLast.orEmpty()
    }


    /**
     * 将百分比数值格式化为带符号的百分比字符串
     * @param num 原始数值（如涨跌幅、占比等，支持null）
     * @param unitLast 单位后缀（默认空）
     * @param isShowAdd 是否显示正数符号（默认不显示）
     * @param pattern 数字格式（默认保留两位小数）
     * @return 格式化后的百分比字符串
     */
    fun formatStockPercentNum(
        num: Double?,
        unitLast: String? = "",
        isShowAdd: Boolean = false,
        pattern: String? = "0.00"
    ): String {
        // A null value shows the shared placeholder string resource.
        if (num == null) {
            return XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
        }
        // 先乘以100转换为百分比数值
        val percentNum = num.mul(100.0)
        // 添加正负号
        return (if (isShowAdd && percentNum > 0) "+" else "") + DecimalFormat(pattern ?: "0.00")
            .format(percentNum) + "%" + unitLast.orEmpty()
    }

    /**
     * Same output shape as formatStockPercentNum, but the input is already a percentage, so it is
     * not multiplied by 100.
     */
    fun scaleStockPercentNum(
        num: Double?,
        unitLast: String? = "",
        isShowAdd: Boolean = false,
        pattern: String? = "0.00",
        emptyText: String? = null,
        needRoundDown: Boolean = false
    ): String {
        if (num == null) {
            // emptyText, when given, replaces the default placeholder for a null value.
            return emptyText ?: XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
        }
        // 按默认精度取舍，数值已是百分比
        val percentNum = if (needRoundDown) BigDecimal.valueOf(num).setScale(2, RoundingMode.DOWN).toDouble() else num.scale()
        // 添加正负号
        return (if (isShowAdd && percentNum > 0) "+" else "") + DecimalFormat(pattern)
            .format(percentNum) + "%" + unitLast.orEmpty()
    }


    fun generateAudioTime(duration: Long): String = synchronized(this) {
        // Rounds to whole seconds first, so 61_500 ms becomes 62_000 ms.
        val rounded = (duration / 1000.0).roundToLong() * 1000
        // Despite its name, this holds whole hours: milliseconds divided by 60_000 and then by 60.
        val minutes = rounded / (1000 * 60) / 60L
        // This holds minutes within the hour, and millis below ends up holding seconds within the
        // minute.
        val seconds = (rounded / (1000 * 60) % 60L)
        var millis = (rounded % (1000 * 60)).toInt().toLong()
        millis = (millis / 1000.0).roundToInt().toLong()
        // 超过一小时时，小时折算进分钟
        if (minutes > 0) {
            // Hours are folded into the first field, so 3,725,000 ms (1 h 2 min 5 s) prints
            // "62:05"; under an hour, 125,000 ms prints "02:05".
            String.format(Locale.US, TIME_FORMAT_MS, minutes * 60 + seconds, millis)
        } else String.format(Locale.US, TIME_FORMAT_MS, seconds, millis)
    }

    @Synchronized
    fun generateTime(duration: Long): String {
        // Same whole-second rounding and field split as generateAudioTime: the first value is
        // hours, then minutes, then seconds.
        val rounded = (duration / 1000.0).roundToLong() * 1000
        val minutes = rounded / (1000 * 60) / 60L
        val seconds = (rounded / (1000 * 60) % 60L)
        var millis = (rounded % (1000 * 60)).toInt().toLong()
        millis = (millis / 1000.0).roundToInt().toLong()
        // 3,725,000 ms prints "01:02:05"; 125,400 ms rounds to 125 s and prints "02:05".
        return if (minutes > 0) {
            return String.format(Locale.US, TIME_FORMAT_HMS, minutes, seconds, millis)
        } else String.format(Locale.US, TIME_FORMAT_MS, seconds, millis)
    }

    @Synchronized
    fun generateTimeChinese(duration: Long): String {
        // Same rounding and field split as generateTime.
        val rounded = (duration / 1000.0).roundToLong() * 1000
        val minutes = rounded / (1000 * 60) / 60L
        val seconds = (rounded / (1000 * 60) % 60L)
        var millis = (rounded % (1000 * 60)).toInt().toLong()
        millis = (millis / 1000.0).roundToInt().toLong()
        // 3,725,000 ms prints "01小时02分05秒"; under an hour it prints like "02分05秒".
        return if (minutes > 0) {
            return String.format(Locale.US, TIME_FORMAT_HMS_C, minutes, seconds, millis)
        } else String.format(Locale.US, TIME_FORMAT_MS_C, seconds, millis)
    }

    @Synchronized
    fun generateTimeMillis(duration: Long): String {
        // No rounding here: fields are truncated, and millir is the tenths digit of the
        // millisecond part.
        val minutes = duration / (1000 * 60) / 60L
        val seconds = (duration / (1000 * 60) % 60L)
        val millir = duration % 1000 / 100
        var millis = (duration % (1000 * 60)).toInt().toLong()
        millis = millis / 1000
        // 125,678 ms gives minutes-within-hour 2, seconds 5 and tenths 6, printed "02:05.6".
        return String.format(Locale.US, TIME_FORMAT_MS_MS, seconds, millis, millir)
    }

    /**
     * @param pattern 格式化格式
     */
    @SuppressLint("SimpleDateFormat")
    fun Long.toDateStr(pattern: String = TIME_FORMAT6): String { //long类型转成日期格式字符串
        // Declared inside the object, so callers need XbFormatUtil in scope or an import of this
        // extension; negative values give dates before the epoch.
        val date = Date(this)
        // No locale is passed, so the default locale applies; the annotation suppresses the lint
        // warning about that.
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }


    /**
     * @param pattern 格式化格式
     */
    fun String.toDateLong(pattern: String = TIME_FORMAT6): Long { //日期格式字符串转成long类型
        // When parsing throws, the stack trace is printed and the current time is used instead, so
        // unparseable text returns now rather than 0.
        return SimpleDateFormat(pattern).let {
            try {
                return@let it.parse(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@let Date()
        }?.run {
            return@run this.time
        }
            ?: return 0L
    }

    /**
     * 获取得到明天开始时间 总毫秒数
     */
    fun getToBeforeDawnInterval(dailyTime: Long = 0L): Long {
        val tomorrowTemp: Long
        // Zero means the target is next local midnight: move one day ahead, then clear the hour,
        // minute, second and millisecond fields.
        if (dailyTime == 0L) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            tomorrowTemp = calendar.timeInMillis

        } else {
            // Any other value is taken as an absolute target time, so a target already past gives
            // a negative result.
            tomorrowTemp = dailyTime
        }
        // At 23:00 local time with the default argument, the result is about 3,600,000 ms.
        return tomorrowTemp - System.currentTimeMillis()
    }

    /**
     * 计算两个日期之间相差的天数
     */
    fun calcDifferentDays(timeMillis: Long): Int {
        // Counts calendar days between now and timeMillis, ignoring time of day; a past timestamp
        // gives a positive number.
        val calendar = Calendar.getInstance()

        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timeMillis

        val day1 = calendar.get(Calendar.DAY_OF_YEAR)
        val day2 = calendar2.get(Calendar.DAY_OF_YEAR)

        var result: Int
        val y1 = calendar.get(Calendar.YEAR)
        var y2 = calendar2.get(Calendar.YEAR)

        if (y1 == y2) {
            result = (day1 - day2)
        } else {
            result = 0
            // Adds the length of each full year from the timestamp's year up to the year before
            // the current one, then corrects by the day-of-year difference; a timestamp on the
            // last day of the previous common year seen on the first day of this year gives 365 +
            // (1 - 365) = 1.
            while (y2 < y1) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if (y2 % 4 == 0 && y2 % 100 != 0 || y2 % 400 == 0) {    // 闰年
                    result += 366
                } else {
                    result += 365
                }
                ++y2
            }
            result += (day1 - day2)
        }
        return result
    }
    /**
     * 当天显示 今天 HH:mm，否则显示 周x HH:mm
     */
    fun getForeshadowDate(timeMillis: Long): String {
        val calendar = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timeMillis

        val y1 = calendar.get(Calendar.YEAR)
        val y2 = calendar2.get(Calendar.YEAR)
        return when {

            // A timestamp on today's date shows "今天 HH:mm"; any other day, however far off, shows
            // its weekday, such as "周三 14:00".
            y1 == y2 && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == calendar2.get(Calendar.DATE) -> {
                "今天 ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMillis))}"
            }
            else -> {
                val afterDay = when (calendar2.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.MONDAY -> "一"
                    Calendar.TUESDAY -> "二"
                    Calendar.WEDNESDAY -> "三"
                    Calendar.THURSDAY -> "四"
                    Calendar.FRIDAY -> "五"
                    Calendar.SATURDAY -> "六"
                    Calendar.SUNDAY -> "日"
                    else -> ""
                }
                "周$afterDay ${
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                        Date(timeMillis)
                    )
                }"
            }
        }
    }

    private fun getCalcTotalDate(timeMillis: Long): String {
        val calendar = Calendar.getInstance()
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH) + 1
        val d = calendar.get(Calendar.DATE)
        val weekday = calendar.get(Calendar.DAY_OF_WEEK)
        val h = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)
        return "$y/$m/$d $h/$min"
    }

    /**
     * 取每月几号
     */
    fun getCalcDayOfMonth(timeMillis: Long): String {
        // Returns the day of the month without padding, or an empty string for non-positive input.
        if (timeMillis > 0) {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            //时间戳转为date并返回
            val date = calendar.apply { timeInMillis = timeMillis }
            val y = date.get(Calendar.YEAR)
            val m = date.get(Calendar.MONTH)
            val d = date.get(Calendar.DATE)
            return "$d"
        }
        return ""
    }

    /**
     * 取每月几月
     */
    fun getCalcMonth(timeMillis: Long): String {
        if (timeMillis > 0) {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            //时间戳转为date并返回
            val date = calendar.apply { timeInMillis = timeMillis }
            val y = date.get(Calendar.YEAR)
            val m = date.get(Calendar.MONTH)
            val d = date.get(Calendar.DATE)
            // Calendar.MONTH is zero-based, hence the +1.
            return "${m + 1}"
        }
        return ""
    }

    /**
     * 格式化为 x年x月x日
     */
    fun getCalcMills(timeMillis: Long): String {
        if (timeMillis > 0) {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            //时间戳转为date并返回
            val date = calendar.apply { timeInMillis = timeMillis }
            val y = date.get(Calendar.YEAR)
            val m = date.get(Calendar.MONTH)
            val d = date.get(Calendar.DATE)
            // Year, one-based month and day, unpadded, joined by 年, 月 and 日.
            return "${y}年${m + 1}月${d}日"
        }
        return ""
    }

    /**
     * 把月份由数字转换为 英文缩写
     */
    fun getMonthAcronym(month: String?): String = when (month) {
        "1" -> {
            "JAN"
        }
        "2" -> {
            "FEB"
        }
        "3" -> {
            "MAR"
        }
        "4" -> {
            "APR"
        }
        "5" -> {
            "MAY"
        }
        "6" -> {
            "JUN"
        }
        "7" -> {
            "JUL"
        }
        "8" -> {
            "AUG"
        }
        "9" -> {
            "SEP"
        }

        "10" -> {
            "OCT"
        }
        "11" -> {
            "NOV"
        }
        "12" -> {
            "DEC"
        }
        else -> ""
    }

    /**
     * 字符串时间 格式化内容发布的时间
     */
    fun getNoteTimeFormat(millions: Long): String {
        // Gives the same output as getContentTimeFormat.
        return getContentTimeFormat(millions)
    }

    /**
     * 字符串时间 格式化内容发布的时间
     */
    fun getContentTimeFormat(millions: Long): String {
        // A timestamp in the future gives a negative difference and falls into the 刚刚 case.
        val diffTime = Date().time - millions // 时差 毫秒
        // The +1 here and on date2 cancel out, so diffDay is only today's day of month minus the
        // timestamp's day of month.
        val dateCurrent = Calendar.getInstance().get(Calendar.DATE) + 1
        val date = Calendar.getInstance().apply {
            timeInMillis = millions
        }
        val date2 = date.get(Calendar.DATE) + 1
        val diffDay = dateCurrent - date2
        XbLog.d(TAG, "delta : $diffTime")


        //如果delta小于1分钟,则返回刚刚
        return when {
            // Under one minute gives 刚刚; under an hour gives truncated minutes, so 150,000 ms is
            // "2分钟前"; under three hours gives truncated hours, either 1 or 2.
            diffTime < ONE_MINUTE -> {
                "刚刚"
            }
            //如果delta小于1小时,则返回xx分钟前
            diffTime < ONE_HOUR -> {
                "${toMinutes(diffTime)}分钟前"
            }
            //如果delta小于3小时,则返回xx小时前
            diffTime < 3 * ONE_HOUR -> {
                "${toHours(diffTime)}小时前"
            }
            else -> {
                val now = Calendar.getInstance()
                val dataMill = Calendar.getInstance().apply {
                    timeInMillis = millions
                }
                // Older than three hours: today shows HH:mm, another year shows the full
                // TIME_FORMAT date.
                if (now.get(Calendar.YEAR) == dataMill.get(Calendar.YEAR)) {
                    when {
                        now.get(Calendar.MONTH) == dataMill.get(Calendar.MONTH) && now.get(
                            Calendar.DATE
                        ) == dataMill.get(Calendar.DATE) -> {
                            SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(dataMill.time)
                        }
                        // diffDay compares day of month only, so 昨天 also requires the same month;
                        // the previous day across a month boundary falls to M月d日 HH:mm.
                        now.get(Calendar.YEAR) == dataMill.get(Calendar.YEAR) && now.get(
                            Calendar.MONTH
                        ) == dataMill.get(Calendar.MONTH) && diffDay == 1 -> {
                            "昨天 ${
                                SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(
                                    dataMill.time
                                )
                            }"
                        }
                        else -> {
                            SimpleDateFormat(TIME_FORMAT2, Locale.getDefault()).format(dataMill.time)
                        }
                    }
                } else {
                    SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(dataMill.time)
                }
            }
        }
    }

    /**
     * 字符串时间 格式化内容发布的时间
     */
    fun getLivePreviewTimeFormat(millions: Long): String {
        // Meant for start times: non-positive input gives an empty string.
        return if (millions > 0) {
            val dateCurrent = Calendar.getInstance()
            val date2 = dateCurrent.get(Calendar.DATE) + 1
            val startDt = Calendar.getInstance().apply {
                timeInMillis = millions
            }
            // diffDay is the target's day of month minus today's; the two +1 terms cancel.
            val diffDay = startDt.get(Calendar.DATE) + 1 -date2
            when {
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && dateCurrent.get(Calendar.DATE) == startDt.get(
                    Calendar.DATE
                ) -> {

                    "今天 ${SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(startDt.time)}"
                }
                // A target one day later in the same month shows "明天 HH:mm"; later days this year
                // show M月d日 HH:mm, and other years show yy年M月d日.
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && diffDay == 1 -> {
                    "明天 ${SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(startDt.time)}"
                }
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) -> {
                    SimpleDateFormat(TIME_FORMAT2, Locale.getDefault()).format(startDt.time)
                }
                else -> {
                    SimpleDateFormat(TIME_FORMAT8, Locale.getDefault()).format(startDt.time)
                }
            }
        } else {
            ""
        }
    }
    /**
     * 字符串时间 格式化内容发布的时间
     */
    fun getLivePusherUnStartListStartTime(millions: Long): String {
        // Same branches and output as getLivePreviewTimeFormat.
        return if (millions > 0) {
            val dateCurrent = Calendar.getInstance()
            val date2 = dateCurrent.get(Calendar.DATE) + 1
            val startDt = Calendar.getInstance().apply {
                timeInMillis = millions
            }
            val diffDay = startDt.get(Calendar.DATE) + 1 -date2
            when {
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && dateCurrent.get(Calendar.DATE) == startDt.get(
                    Calendar.DATE
                ) -> {

                    "今天 ${SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(startDt.time)}"
                }
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && diffDay == 1 -> {
                    "明天 ${SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(startDt.time)}"
                }
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR)-> {
                    SimpleDateFormat(TIME_FORMAT2, Locale.getDefault()).format(startDt.time)
                }
                else -> {
                    SimpleDateFormat(TIME_FORMAT8, Locale.getDefault()).format(startDt.time)
                }
            }
        } else {
            ""
        }
    }

    /**
     * 字符串时间 格式化消息的时间
     */
    fun getMessageTimeFormat(millions: Long): String {
        // Today shows "今天 HH:mm", another day this year shows M月d日 HH:mm, and other years show
        // yyyy年M月d日 with no time.
        return if (millions > 0) {
            val dateCurrent = Calendar.getInstance()
            val startDt = Calendar.getInstance().apply {
                timeInMillis = millions
            }
            when {
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && dateCurrent.get(Calendar.DATE) == startDt.get(
                    Calendar.DATE
                ) -> {
                    "今天 ${SimpleDateFormat(TIME_FORMAT3, Locale.getDefault()).format(startDt.time)}"
                }
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) -> {
                    SimpleDateFormat(TIME_FORMAT2, Locale.getDefault()).format(startDt.time)
                }
                else -> {
                    SimpleDateFormat(TIME_FORMAT1, Locale.getDefault()).format(startDt.time)
                }
            }
        } else {
            ""
        }
    }

    /**
     * 字符串时间 格式化消息发布的时间
     */
    fun getStockTimeFormat(millions: Long): String {
        return if (millions > 0) {
            //时间戳转为date并返回
            val dateCurrent = Calendar.getInstance()
            val date2 = dateCurrent.get(Calendar.DATE)
            val startDt = Calendar.getInstance().apply {
                timeInMillis = millions
            }
            val differenceMin = startDt.get(Calendar.DATE) + 1 - date2
            when {

                // Only the year decides the format: this year shows MM-dd HH:mm:ss, other years
                // add yyyy.
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) -> {
                    //MM-dd HH:mm:ss
                    SimpleDateFormat(TIME_FORMAT11, Locale.getDefault()).format(startDt.time)
                }
                else -> {
                    SimpleDateFormat(TIME_FORMAT10, Locale.getDefault()).format(startDt.time)
                }

            }
        } else {
            ""
        }
    }
    /**
     * 字符串时间 格式化消息发布的时间
     */
    fun getMineTabVipExTimeFormat(millions: Long): String {
        // yyyy-MM-dd, with an empty string for non-positive input through formatDateTime.
        return formatDateTime(millions, TIME_FORMAT6)
    }
    /**
     * Day-level label: 今天, 昨天, formatter for the current year (M月d日 by default), or yyyy年M月d日 for
     * other years; non-positive input gives an empty string.
     */
    fun getStockNoticeTimeFormat(millions: Long, formatter: String = TIME_FORMAT7): String {
        return if (millions > 0) {
            val dateCurrent = Calendar.getInstance()
            val date2 = dateCurrent.get(Calendar.DATE) + 1
            val startDt = Calendar.getInstance().apply {
                timeInMillis = millions
            }
            // Today's day of month minus the target's day of month; the two +1 terms cancel.
            val differenceMin = date2 - (startDt.get(Calendar.DATE) + 1)
            when {
                // In the current month, a target on today's date or on a later day (difference
                // zero or below) both show 今天.
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && (dateCurrent.get(Calendar.DATE) == startDt.get(
                    Calendar.DATE
                ) || differenceMin <= 0) -> {

                    "今天"
                }
                // Exactly one day earlier in the same month shows 昨天; the previous day across a
                // month boundary uses formatter instead.
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) && dateCurrent.get(
                    Calendar.MONTH
                ) == startDt.get(Calendar.MONTH) && differenceMin == 1 -> {
                    "昨天"
                }
                dateCurrent.get(Calendar.YEAR) == startDt.get(Calendar.YEAR) -> {
                    SimpleDateFormat(formatter, Locale.getDefault()).format(startDt.time)
                }
                else -> {
                    SimpleDateFormat(TIME_FORMAT1, Locale.getDefault()).format(startDt.time)
                }
            }
        } else {
            ""
        }
    }
}
