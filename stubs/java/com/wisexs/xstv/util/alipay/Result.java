/*
 * Stand-in (not the real library) for the Alipay quick-pay result helper: no payment is ever made
 * here, so there is no result ("9000" would mean paid) and no message for it.
 */
package com.wisexs.xstv.util.alipay;

import java.util.HashMap;
import java.util.Map;

public class Result {
    /** Result code -> message. */
    public static final Map<String, String> sError = new HashMap<String, String>();

    /** The last payment's result code; null: unpaid. */
    public static String getResult() {
        return null;
    }
}
