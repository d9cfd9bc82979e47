/*
 * Groups statistics constants; each report type holds the code string written into a log's
 * report_method field.
 */
package com.valvolin.xbstatistic

object StatisticsConstants {

    /**
     * 上报方式的枚举类型
     */
    enum class ReportType(val reportTypeString:String) {
        REAL_TIME("101"),
        LOOP_CHECK("201"),
        ENTER_BACKGROUND("301"),
        ENTER_FOREGROUND("401"),
    }


}
