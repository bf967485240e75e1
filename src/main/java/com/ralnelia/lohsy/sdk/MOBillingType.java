/*
 * Billing channels, each mapped to the string getMOBillingType returns; Mol and webpay both map to
 * mol.
 */
package com.ralnelia.lohsy.sdk;

public enum MOBillingType {
    Paypal("paypal"),
    Mol("mol"),
    webpay("mol"),
    Mycard("mycard");

    private final String billingType;

    MOBillingType(String billingType) {
        this.billingType = billingType;
    }

    public final String getMOBillingType() {
        return this.billingType;
    }
}
