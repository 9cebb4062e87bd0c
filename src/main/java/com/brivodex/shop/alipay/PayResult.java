package com.brivodex.shop.alipay;

import java.util.Map;

/**
 * Alipay's pay answer: the map holds "resultStatus" (e.g. "9000" for paid) and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
