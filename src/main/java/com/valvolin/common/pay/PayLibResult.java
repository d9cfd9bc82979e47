/*
 * Named payment outcomes, each holding the numeric code it stands for; getInstance turns a raw
 * code back into its constant.
 */
package com.valvolin.common.pay;

/**
 * 支付支持 Enum
 */
public enum  PayLibResult {
    RESULT_UNKNOWN(-1),
    WECHATPAY_SUCCESS(1),
    WECHATPAY_FAILURE(2),
    WECHATPAY_CANCLE(3),
    WECHATPAY_NETWORK_ERROR(4),
    ALIPAY_SUCCESS(9000),       //支付成功
    ALIPAY_DEALING(8000),       //正在处理中
    ALIPAY_FAILURE(4000),       //订单支付失败
    ALIPAY_PARAM_ERROR(4001),   //参数错误
    ALIPAY_CANCLE(6001),        //用户中途取消
    ALIPAY_NETWORK_ERROR(6002), //网络连接出错
    ALIPAY_UNDIFINE(1000);


    /**
     * Scans every constant in turn, so the first match wins. A code with no constant, such as
     * 5000, gives RESULT_UNKNOWN, never null.
     */
    public static PayLibResult getInstance(int code) {
        for (PayLibResult e : PayLibResult.values()) {
            if (e.getErrorCode() == code)
                return e;
        }
        return RESULT_UNKNOWN;
    }
    private int errorCode;

    PayLibResult(int code) {
        setErrorCode(code);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
