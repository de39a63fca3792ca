/*
 * Payment outcome: a result string, or goods id plus failure text.
 */
package com.games.gp.sdks.pay;

public interface PayCallback {
    void OnSuccess(String result);

    void OnFail(String goodsId, String failMessage);
}
