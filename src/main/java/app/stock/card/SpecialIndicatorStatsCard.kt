/*
 * Parses a JSON object once, on first use, into a title, chart entries and a year list. Each
 * getter calls parseData first, and the parsed flag stops any later parse, so changes to origin
 * after the first call are not seen. An exception during parsing is swallowed and the card is
 * still marked parsed, so it keeps whatever was filled in before the failure.
 */
package app.stock.card

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.model.IndexSpecialIndicatorItem
import com.valvolin.model.IndexSpecialYearList

class SpecialIndicatorStatsCard(
    var origin: JsonObject, val index:Int
) : BaseCard(12) {
    private var parsed: Boolean = false
    private val entries = mutableListOf<StatisticsEntry>()
    private var title = ""
    val yearList = mutableListOf<IndexSpecialYearList>()



    fun getTitle(): String {
        parseData()
        return title
    }

    fun getEntries(): List<StatisticsEntry> {
        parseData()
        return entries
    }

    fun getYearLimit2(): Int {
        parseData()
        try {
            // The year limit is picked by the current menuPosition; a position outside the list is
            // caught and gives 0.
            return yearList[menuPosition].yearLimit
        } catch (e: Exception) {
        }
        return 0
    }

    fun parseData() {
        if (parsed) return
        entries.clear()
        try {
            title = origin["title"]?.asString ?: "--"

            val item = Gson().fromJson(origin, IndexSpecialIndicatorItem::class.java)
            item?.indicator?.run {
                // Each x value is paired with the value at the same index in the first y series,
                // with nulls becoming 0 and 0.0; a shorter series throws, which ends the parse.
                xaxis?.data?.forEachIndexed { index, k ->
                    val entry = StatisticsEntry(k ?: 0
                        , yaxis?.get(0)?.series?.data?.get(index) ?: 0.0)
                    entries.add(entry)
                }
            }


            val yearList = origin["indicator"]?.asJsonObject?.get("yearList")
            val typ: TypeToken<List<IndexSpecialYearList>> =
                object : TypeToken<List<IndexSpecialYearList>>() {}
            // The local yearList hides the property, which is why the property is reached through
            // this.
            this.yearList.run { clear(); addAll(Gson().fromJson(yearList, typ.type)); }


        } catch (e: Exception) {
        }
        parsed = true
    }
}
