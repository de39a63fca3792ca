/*
 * Holds the normal and subscription product lists that Payment.setProducts assigns, for reads
 * within the package.
 */
package com.games.gp.sdks.pay;

public class PaymentConfig { //计费信息
    protected static String[] mAllNormalProducts = null;
    protected static String[] mAllMonthProducts = null;

    static String[] getAllNormalProducts() {
        return mAllNormalProducts;
    }

    static String[] getAllMonthProducts() {
        return mAllMonthProducts;
    }
}
