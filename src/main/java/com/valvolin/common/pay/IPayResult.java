/*
 * Common view of a payment outcome: a typed status with an optional message.
 */
package com.valvolin.common.pay;

public interface IPayResult {
    PayLibResult getResultStatus();
    String getExtraMessage();
}
