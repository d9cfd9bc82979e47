/*
 * Stores statistic log items as rows in one SQLite table and creates that table. The constructor
 * argument is used as the database file name. The Application from StatisticTracker is the
 * context, so StatisticTracker.init must run before this helper is built. The schema version is
 * fixed at 1, and any upgrade goes through migrate one version at a time.
 */
package statistic.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alibaba.fastjson.JSON
import com.valvolin.xbstatistic.logs.CommonStatisticLogItem
import statistic.tracker.StatisticTracker

/**
 * 日志内容数据库帮助类
 */
class StatisticDbHelper(statisticTableName: String?) : SQLiteOpenHelper(StatisticTracker.getApplication(), statisticTableName, null, 1) {

    /**
     * Builds a row whose keys match the columns created in onCreate, with the id as primary key
     * and the whole item serialized to JSON beside its create time, send status and failure count.
     */
    fun toContentValues(item: CommonStatisticLogItem): ContentValues {
        val values = ContentValues()
        values.put("_id", item.businessParam.id)
        values.put("statistic_json", JSON.toJSONString(item))
        values.put("create_time", item.businessParam.createTime)
        values.put("send_fail_times", item.businessParam.sendFailTimes)
        values.put("send_status", item.businessParam.sendStatus)
        return values
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE xb_statistics_table (_id TEXT PRIMARY KEY,statistic_json TEXT,create_time TEXT,send_status INTEGER,send_fail_times INTEGER);")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        migrate(db, oldVersion, newVersion)
    }

    // Applies each version step after oldVersion up to newVersion in turn
    fun migrate(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The range is inclusive: going from 1 to 3 runs steps 2 and 3, and when newVersion is not
        // above oldVersion nothing runs.
        for (i in oldVersion + 1..newVersion) {
            migrateVersion(db, i)
        }
    }

    fun migrateVersion(database: SQLiteDatabase, version: Int) {
    }
}
