/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only; VivoUnionSDK says how it answers.
 */
package com.vivo.unionsdk.open;

/**
 * The result of one pay: the game's order number and the union SDK's transaction number. The
 * project sends it to its server as JSON (Gson), so the field names are the JSON keys.
 */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber=" + cpOrderNumber + ", transNo=" + transNo + "}";
    }
}
