package com.valvolin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One year window of the valuation chart ("last N years"): its length in years, the earliest
 * timestamp it takes, and the 80th, 50th and 20th percentile values of PE, PB and PS over it. The
 * chart data of each metric is filled from the items by StockValuationDataModel and is not sent
 * by the server.
 */
public class ValuationYearResult implements Parcelable {

    private Long yearLimit;
    private long timeLimit;
    private Double peHigh, peMiddle, peLow;
    private Double pbHigh, pbMiddle, pbLow;
    private Double psHigh, psMiddle, psLow;

    private final StockValuationChartDataModel valuationPeChartData = new StockValuationChartDataModel();
    private final StockValuationChartDataModel valuationPbChartData = new StockValuationChartDataModel();
    private final StockValuationChartDataModel valuationPsChartData = new StockValuationChartDataModel();

    public ValuationYearResult() {
    }

    public Long getYearLimit() { return yearLimit; }
    public void setYearLimit(Long yearLimit) { this.yearLimit = yearLimit; }
    public long getTimeLimit() { return timeLimit; }
    public void setTimeLimit(long timeLimit) { this.timeLimit = timeLimit; }
    public Double getPeHigh() { return peHigh; }
    public void setPeHigh(Double v) { peHigh = v; }
    public Double getPeMiddle() { return peMiddle; }
    public void setPeMiddle(Double v) { peMiddle = v; }
    public Double getPeLow() { return peLow; }
    public void setPeLow(Double v) { peLow = v; }
    public Double getPbHigh() { return pbHigh; }
    public void setPbHigh(Double v) { pbHigh = v; }
    public Double getPbMiddle() { return pbMiddle; }
    public void setPbMiddle(Double v) { pbMiddle = v; }
    public Double getPbLow() { return pbLow; }
    public void setPbLow(Double v) { pbLow = v; }
    public Double getPsHigh() { return psHigh; }
    public void setPsHigh(Double v) { psHigh = v; }
    public Double getPsMiddle() { return psMiddle; }
    public void setPsMiddle(Double v) { psMiddle = v; }
    public Double getPsLow() { return psLow; }
    public void setPsLow(Double v) { psLow = v; }

    @JSONField(serialize = false, deserialize = false)
    public StockValuationChartDataModel getValuationPeChartData() { return valuationPeChartData; }

    @JSONField(serialize = false, deserialize = false)
    public StockValuationChartDataModel getValuationPbChartData() { return valuationPbChartData; }

    @JSONField(serialize = false, deserialize = false)
    public StockValuationChartDataModel getValuationPsChartData() { return valuationPsChartData; }

    /** The 80th percentile of the metric of [valuationType] (StockValuationDataModel.VALUATION_TYPE_*); 0 when unknown. */
    public double highValue(int valuationType) {
        return pick(valuationType, peHigh, pbHigh, psHigh);
    }

    /** The 50th percentile, as highValue. */
    public double middleValue(int valuationType) {
        return pick(valuationType, peMiddle, pbMiddle, psMiddle);
    }

    /** The 20th percentile, as highValue. */
    public double lowValue(int valuationType) {
        return pick(valuationType, peLow, pbLow, psLow);
    }

    private static double pick(int valuationType, Double pe, Double pb, Double ps) {
        Double value;
        switch (valuationType) {
            case StockValuationDataModel.VALUATION_TYPE_PE: value = pe; break;
            case StockValuationDataModel.VALUATION_TYPE_PB: value = pb; break;
            case StockValuationDataModel.VALUATION_TYPE_PS: value = ps; break;
            default: value = null; break;
        }
        return value == null ? 0.0 : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The server's fields only, each number after a presence flag; the chart data is rebuilt from the items. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(yearLimit);
        dest.writeLong(timeLimit);
        for (Double v : new Double[]{peHigh, peMiddle, peLow, pbHigh, pbMiddle, pbLow, psHigh, psMiddle, psLow}) {
            dest.writeValue(v);
        }
    }

    public static final Parcelable.Creator<ValuationYearResult> CREATOR = new Parcelable.Creator<ValuationYearResult>() {
        @Override
        public ValuationYearResult createFromParcel(Parcel source) {
            ClassLoader loader = ValuationYearResult.class.getClassLoader();
            ValuationYearResult result = new ValuationYearResult();
            result.yearLimit = (Long) source.readValue(loader);
            result.timeLimit = source.readLong();
            result.peHigh = (Double) source.readValue(loader);
            result.peMiddle = (Double) source.readValue(loader);
            result.peLow = (Double) source.readValue(loader);
            result.pbHigh = (Double) source.readValue(loader);
            result.pbMiddle = (Double) source.readValue(loader);
            result.pbLow = (Double) source.readValue(loader);
            result.psHigh = (Double) source.readValue(loader);
            result.psMiddle = (Double) source.readValue(loader);
            result.psLow = (Double) source.readValue(loader);
            return result;
        }

        @Override
        public ValuationYearResult[] newArray(int size) {
            return new ValuationYearResult[size];
        }
    };
}
