/*
 * Turns durations, counts and ratios into short display strings. Large counts are shown in units
 * of 10,000 with one decimal and a caller-supplied unit, and are capped at either 999 or 9999 of
 * those units. The formatted output depends on the default locale's decimal separator.
 */
package com.valvolin.common.utils;

import java.text.DecimalFormat;

public class NumberFormatUtil {
    public static String caculateLiveTimeAndShow(long liveNum) {
        String liveTimeNum = "";
        float liveTime;
        // Input is in seconds. Under 60 it is shown as is, and under an hour it is shown in
        // minutes, so 90 gives "1.5分钟".
        if (liveNum < 60l) {
            liveTimeNum = liveNum + "秒";
        } else if (liveNum < 3600l) {
            liveTime = liveNum / 60f;
            liveTimeNum = String.format("%.1f", liveTime) + "分钟";
        } else {
            liveTime = liveNum / 3600f;
            // From 10,000 hours up, the value is shown in units of 10,000 hours with two decimals.
            // 36,000,000 seconds is 10,000 hours, which gives "1.00万小时". The cap is checked on
            // hours before that division.
            if (liveTime < 10000f) {
                liveTimeNum = String.format("%.1f", liveTime) + "小时";
            } else if (liveTime < 9.9999E7) {
                liveTime /= 10000f;
                liveTimeNum = String.format("%.2f", liveTime) + "万小时";
            } else {
                liveTimeNum = "9999万+小时";
            }
        }
        return liveTimeNum;
    }

    public static String calculateCommentNumAndShow(long commentNum, String unit) {
        String commentNumStr = "";
        // Below 100,000 the raw number is shown. Up to 9,990,000 it is shown in units of 10,000,
        // e.g. 123456 gives "12.3"+unit. Above that it gives "999"+unit+"+".
        if (commentNum < 10*10000) {
            commentNumStr = String.valueOf(commentNum);
        } else if (commentNum <= 999*10000) {
            float num = commentNum / 10000f;
            commentNumStr = String.format("%.1f", num) + unit;
        } else {
            commentNumStr = 999 + unit + "+";
        }
        return commentNumStr;
    }

    public static String calculateFollowNumAndShow(long num, String unit) {
        String countStr = "";
        if (num < 10*10000) {
            // Uses the same thresholds and cap as calculateCommentNumAndShow.
            countStr = String.valueOf(num);
        } else if (num <= 999*10000) {
            float numX = num / 10000f;
            countStr = String.format("%.1f", numX) + unit;
        } else {
            countStr = 999 + unit + "+";
        }
        return countStr;
    }

    public static String calculatePopularityAndShow(long num, String unit) {
        String countStr = "";
        if (num < 10*10000) {
            countStr = String.valueOf(num);
        } else if (num <= 9999*10000) {
            float numX = num / 10000f;
            countStr = String.format("%.1f", numX) + unit;
        } else {
            countStr = 9999 + unit + "+";
        }
        return countStr;
    }

    public static String calculatePostCountNumAndShow(long num, String unit) {
        String postCountStr = "";
        // Uses the same thresholds and cap as calculateCommentNumAndShow.
        if (num < 10*10000) {
            postCountStr = String.valueOf(num);
        }else if (num <= 999*10000) {
            float postC = num / 10000f;
            postCountStr = String.format("%.1f", postC) + unit;
        } else {
            postCountStr = 999 + unit + "+";
        }
        return postCountStr;
    }

    public static String calculatePraiseNumAndShow(long priaseNum, String unit) {
        String numStr = "";
        // Uses the same thresholds and cap as calculateCommentNumAndShow.
        if (priaseNum < 10*10000) {
            numStr = String.valueOf(priaseNum);
        } else if (priaseNum <= 999*10000) {
            float pNum = priaseNum / 10000f;
            numStr = String.format("%.1f", pNum) + unit;
        } else {
            numStr = 999 + unit + "+";
        }
        return numStr;
    }

    public static String calculateQaaAnswerNumAndShow(long rcceAnswerNum, String unit) {
        String numStr = "";
        // Uses the same thresholds and cap as calculateCommentNumAndShow.
        if (rcceAnswerNum < 10*10000) {
            numStr = String.valueOf(rcceAnswerNum);
        } else if (rcceAnswerNum <= 999*10000) {
            float pNum = rcceAnswerNum / 10000f;
            numStr = String.format("%.1f", pNum) + unit;
        } else {
            numStr = 999 + unit + "+";
        }
        return numStr;
    }

    public static String calculateViewerNumAndShow(long num, String unit) {
        String numStr = "";
        if (num < 10*10000) {
            numStr = String.valueOf(num);
        } else if (num <= 9999*10000) {
            float pNum = num / 10000f;
            numStr = String.format("%.1f", pNum) + unit;
        } else {
            numStr = 9999 + unit + "+";
        }
        return numStr;
    }

    public static String formatNumber(double num){
        String str ;
        DecimalFormat formatter = new DecimalFormat();
        // Exactly 1 gives "100%" with no decimal. Other ratios keep one decimal, so 0.1234 gives
        // "12.3%".
        if(num == 1){
            str = "100%";
        }else{
            formatter.applyPattern( "0.0" );
            str = formatter.format((num * 100))+"%";
        }

        return str;
    }
}
