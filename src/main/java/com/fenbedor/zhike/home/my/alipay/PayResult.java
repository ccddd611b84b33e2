/*
 * Copies the resultStatus and memo entries out of a payment result map. A null map leaves both
 * fields null, and so do missing keys.
 */
package com.fenbedor.zhike.home.my.alipay;

import java.util.Map;

//支付宝SDK payV2 的返回：resultStatus（9000为成功）与 memo
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
