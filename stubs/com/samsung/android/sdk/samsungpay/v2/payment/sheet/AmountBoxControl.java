package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

/**
 * Stand-in for the Samsung Pay SDK's amount control (billing; not served here): the total
 * shown on the payment sheet.
 */
public class AmountBoxControl {

    private final String controlId;
    private final String currencyCode;
    private double amountTotal;
    private String amountFormat;

    public AmountBoxControl(String controlId, String currencyCode) {
        this.controlId = controlId;
        this.currencyCode = currencyCode;
    }

    public void setAmountTotal(double amountTotal, String amountFormat) {
        this.amountTotal = amountTotal;
        this.amountFormat = amountFormat;
    }
}
