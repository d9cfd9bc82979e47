/*
 * Maps integer module codes to display labels through valueStr and also defines a separate set of
 * report-period category codes. A caller holds one of the TYPE_ constants and passes it to
 * valueStr to get a Chinese label. Codes come in blocks with gaps between them: 1–8, 11–15
 * (TYPE_INDEX_ names), 21–29 (TYPE_FUND_ names) and 31–35.
 */
package com.valvolin.model

class StockAnalysisModel {
    companion object {
        /**
         * TYPE_UNKNOWN has no branch in valueStr, so it returns the default label 未知, as any
         * unlisted code does.
         */
        const val TYPE_UNKNOWN:Int = 0 //未知模块
        const val TYPE_VALUATION:Int = 1 //估计分析
        const val TYPE_PROFIT_TREND:Int = 2 //利润趋势
        const val TYPE_ORGAN_PREDICTION:Int = 3 //机构预测
        const val TYPE_BALANCE_SHEET:Int = 4 //资产负债表

        const val TYPE_CASH_FLOW:Int = 5 //现金流量
        const val TYPE_REVENUE_COMPOSITION:Int = 6 //收入构成
        const val TYPE_EXPENSE_RATIO:Int = 7 //费用占比

        const val TYPE_NOTICE:Int = 8 //公告

        /**
         * Numbering jumps from 8 to 11 here and from 15 to 21 below, so a code cannot be worked
         * out by counting constants; use the named value.
         */
        const val TYPE_INDEX_VALUATION:Int = 11 //指数估值
        const val TYPE_INDEX_LINE_INDICATOR:Int = 12 //行业关键指标（线图）
        const val TYPE_INDEX_BAR_INDICATOR:Int = 13 //行业关键指标（柱状图）
        const val TYPE_INDEX_RATING:Int = 14 //四大维度评级
        const val TYPE_INDEX_RELATE_FUND:Int = 15 //相关基金

        const val TYPE_FUND_ASSET_ALLOCATION:Int = 21 //资产构成
        const val TYPE_FUND_BASE_INFO:Int = 22 //基金简介
        const val TYPE_FUND_HOLDER_STRUCTURE:Int = 23 //持有人结构
        const val TYPE_FUND_INDICATOR:Int = 24 //风险指标
        const val TYPE_FUND_INDUSTRY:Int = 25 //行业配置
        const val TYPE_FUND_MANAGER:Int = 26 //基金经理
        const val TYPE_FUND_PERFORMANCE:Int = 27 //业绩表现（阶段涨幅+历史净值）
        const val TYPE_FUND_SCALE_CHANGE:Int = 28 //规模变动

        const val TYPE_FUND_TOP_POSITION:Int = 29 //基金十大持仓、重仓 （股票+债券）

        /**
         * Codes 31 and 33 have no branch in valueStr and so come back as 未知.
         */
        const val TYPE_BOND_BASE_INFO:Int = 31; //基本信息

        const val TYPE_EVENT_REMINDER:Int = 32; //大事提醒

        const val TYPE_KLINE_AND_VALUATION:Int = 33; //K 线、估值分析

        const val TYPE_INDEX_DETAIL_VALUATION:Int = 34; //指数估值

        const val TYPE_LIVE_CLIP:Int = 35; //最新解读

        /**
         * 季度
         * 0 全部
         * 1 一季度
         * 2 中期
         * 3 三季度
         * 4 年度
         * */
        const val CATEGORY_ALL:Int = 0
        /**
         * The CATEGORY_ values 0–4 are the same numbers as TYPE_UNKNOWN through
         * TYPE_BALANCE_SHEET, so an int alone does not show which set it belongs to; passing
         * CATEGORY_QUARTER_ONE (1) to valueStr returns 估值分析.
         */
        const val CATEGORY_QUARTER_ONE:Int = 1
        const val CATEGORY_QUARTER_MIDDLE:Int = 2
        const val CATEGORY_QUARTER_THREE:Int = 3
        const val CATEGORY_QUARTER_YEAR:Int = 4

        /**
         * Finds the label with a single when over the TYPE_ constants and starts from 未知, which is
         * kept when no branch matches; for example valueStr(11) gives 关键数据 and valueStr(9) gives
         * 未知.
         */
        fun valueStr(valueInt :Int) : String {
            var moduleName = "未知";
            when(valueInt){
                // Some returned labels differ from the wording in the constants' own comments: 1
                // gives 估值分析, 5 gives 现金流量表, 11 gives 关键数据 and 14 gives 指数分析.
                TYPE_VALUATION -> {
                    moduleName = "估值分析";
                }
                TYPE_PROFIT_TREND -> {
                    moduleName = "利润趋势";
                }
                TYPE_ORGAN_PREDICTION -> {
                    moduleName = "机构预测";
                }
                TYPE_BALANCE_SHEET -> {
                    moduleName = "资产负债表";
                }
                TYPE_CASH_FLOW -> {
                    moduleName = "现金流量表";
                }
                TYPE_REVENUE_COMPOSITION -> {
                    moduleName = "主营构成";
                }
                TYPE_EXPENSE_RATIO -> {
                    moduleName = "成本及费用分析";
                }
                TYPE_NOTICE -> {
                    moduleName = "公告";
                }
                StockAnalysisModel.TYPE_INDEX_VALUATION -> {
                    moduleName = "关键数据";
                }
                StockAnalysisModel.TYPE_INDEX_LINE_INDICATOR -> {
                    moduleName = "行业关键指标（线图）";
                }
                StockAnalysisModel.TYPE_INDEX_BAR_INDICATOR -> {
                    moduleName = "行业关键指标（柱状图）";
                }

                StockAnalysisModel.TYPE_INDEX_RATING -> {
                    moduleName = "指数分析";
                }

                StockAnalysisModel.TYPE_INDEX_RELATE_FUND -> {
                    moduleName = "相关基金";
                }

                StockAnalysisModel.TYPE_FUND_ASSET_ALLOCATION -> {
                    moduleName = "资产构成";
                }
                StockAnalysisModel.TYPE_FUND_BASE_INFO -> {
                    moduleName = "基金简况";
                }
                StockAnalysisModel.TYPE_FUND_HOLDER_STRUCTURE -> {
                    moduleName = "持有人结构";
                }
                StockAnalysisModel.TYPE_FUND_INDICATOR -> {
                    moduleName = "风险指标";
                }
                StockAnalysisModel.TYPE_FUND_INDUSTRY -> {
                    moduleName = "行业配置";
                }
                StockAnalysisModel.TYPE_FUND_MANAGER -> {
                    moduleName = "基金经理";
                }
                StockAnalysisModel.TYPE_FUND_PERFORMANCE -> {
                    moduleName = "业绩表现（阶段涨幅+历史净值）";
                }
                StockAnalysisModel.TYPE_FUND_SCALE_CHANGE -> {
                    moduleName = "规模变动";
                }

                StockAnalysisModel.TYPE_FUND_TOP_POSITION -> {
                    moduleName = "基金十大持仓、重仓 （股票+债券）";
                }

                StockAnalysisModel.TYPE_EVENT_REMINDER -> {
                    moduleName = "大事提醒";
                }

                StockAnalysisModel.TYPE_INDEX_DETAIL_VALUATION -> {
                    moduleName = "估值";
                }

                StockAnalysisModel.TYPE_LIVE_CLIP -> {
                    moduleName = "最新解读";
                }

            }

            return moduleName
        }


    }
}
