/*
 * Payment channels, each tied to the string identifier used for that channel.
 */
package com.valvolin.common.model;

public enum PayMethod {

    WECHAT("wechat_app"),
    ALIPAY("alipay_app"),
    FREEPAY("free_pay"),
    UNKNOWN("");

    PayMethod(String name) {
        this.name = name;
    }

    public String name;

    /**
     * Compares case-insensitively in declaration order, so "ALIPAY_APP" gives ALIPAY, while
     * "wechat" or null gives UNKNOWN.
     */
    public static PayMethod getInstance(String name) {
        PayMethod channel = PayMethod.UNKNOWN;
        for (PayMethod c : PayMethod.values()) {
            if (c.getName().equalsIgnoreCase(name)) {
                channel = c;
                break;
            }
        }
        return channel;
    }

    public String getName() {
        return name;
    }

}
