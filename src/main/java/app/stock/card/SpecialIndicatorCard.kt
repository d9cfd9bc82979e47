/*
 * Wraps a raw JSON object as a card that passes 13 to BaseCard, and turns it into chart data on
 * demand. Each getter first calls parse, which runs once and fills the title, the series names and
 * a SpecialIndicator built from the indicator's yaxis series and xaxis labels.
 */
package app.stock.card

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.model.SpecialIndicator
import com.valvolin.chart.model.SpecialIndicatorBarFooter
import com.valvolin.chart.model.SpecialIndicatorItem

class SpecialIndicatorCard(private val origin: JsonObject, val index: Int) :
    BaseCard(13) {
    private var parsedTitle: String = ""
    private var parsedIndicator: SpecialIndicator? = null
    /**
     * Set after the first attempt whether or not it succeeded, so a failed parse is never retried.
     */
    private var parsed: Boolean = false
    private val parsedLabels: MutableList<String> = ArrayList()

    // Parses title, series labels and chart data from the raw JSON once; parse errors are ignored.
    private fun parse() {
        if (parsed) return
        try {
            parsedTitle = origin["title"]?.asString ?: "--"
            parsedLabels.clear()
            val indicatorTypeToken = object : TypeToken<List<JsonObject>>() {}
            val yAxis = origin["indicator"]?.asJsonObject?.get("yaxis")
            val indicatorElementList = Gson().fromJson<List<JsonObject>>(yAxis, indicatorTypeToken.type)
            val xData = origin["indicator"]?.asJsonObject?.get("xaxis")?.asJsonObject?.get("data")
            val xAxisTypeToken = object : TypeToken<List<String>>() {}
            val xAxis = Gson().fromJson<List<String>>(xData, xAxisTypeToken.type)
            val elements = indicatorElementList
                .map {
                    // Each yaxis entry's series becomes one chart item, and its name, or "--" when
                    // absent, is added to the labels in the same order.
                    val series = it["series"].asJsonObject
                    parsedLabels.add(series?.get("name")?.asString ?: "--")
                    Gson().fromJson(series, SpecialIndicatorItem::class.java)
                }
            val bottomLabels = mutableListOf<SpecialIndicatorBarFooter>()
            xAxis?.forEach {
                // Labels split on "-": "A-B" gives top "A" and bottom "B月"; a label without "-"
                // throws, and the catch leaves the indicator null.
                val split = it.split("-")
                val top = split[0]
                val bottom = split[1] + "月"
                bottomLabels.add(SpecialIndicatorBarFooter(top, bottom))
            }
            // The first series is the bar, and all series, including the first, form the sheet; an
            // empty yaxis list throws here.
            parsedIndicator = SpecialIndicator(
                bar = elements[0],
                footer = bottomLabels,
                sheet = elements
            )
        } catch (e: Exception) {

        }
        parsed = true
    }

    fun getIndicator(): SpecialIndicator? {
        parse()
        return parsedIndicator
    }

    fun getTitle(): String {
        parse()
        return parsedTitle
    }

    fun getLabels(): List<String> {
        parse()
        return parsedLabels
    }
}
