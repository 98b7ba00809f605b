/*
 * Holds the merchant, order and payment-sheet settings for a Samsung Pay in-app payment, but only
 * the extra payment info can be read back, whereas the Samsung Pay SDK class also offers getters
 * such as getOrderNumber and getCustomSheet.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.List;

/**
 * Stand-in for the Samsung Pay SDK's in-app payment description (billing; not served here): the
 * merchant, the order, what the sheet shows and the extra payment info.
 */
public class CustomSheetPaymentInfo {

    private String merchantId;
    private String merchantName;
    private String orderNumber;
    private AddressInPaymentSheet addressInPaymentSheet;
    private List<SpaySdk.Brand> allowedCardBrands;
    private boolean cardHolderNameEnabled;
    private boolean recurringEnabled;
    CustomSheet customSheet;
    private Bundle extraPaymentInfo;

    private CustomSheetPaymentInfo() {
    }

    public Bundle getExtraPaymentInfo() {
        return extraPaymentInfo;
    }

    public enum AddressInPaymentSheet {
        DO_NOT_SHOW
    }

    public static class Builder {

        private final CustomSheetPaymentInfo info = new CustomSheetPaymentInfo();

        public Builder setMerchantId(String merchantId) {
            info.merchantId = merchantId;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            info.merchantName = merchantName;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            info.orderNumber = orderNumber;
            return this;
        }

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet addressInPaymentSheet) {
            info.addressInPaymentSheet = addressInPaymentSheet;
            return this;
        }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> allowedCardBrands) {
            info.allowedCardBrands = allowedCardBrands;
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean cardHolderNameEnabled) {
            info.cardHolderNameEnabled = cardHolderNameEnabled;
            return this;
        }

        public Builder setRecurringEnabled(boolean recurringEnabled) {
            info.recurringEnabled = recurringEnabled;
            return this;
        }

        public Builder setCustomSheet(CustomSheet customSheet) {
            info.customSheet = customSheet;
            return this;
        }

        public Builder setExtraPaymentInfo(Bundle extraPaymentInfo) {
            info.extraPaymentInfo = extraPaymentInfo;
            return this;
        }

        public CustomSheetPaymentInfo build() {
            return info;
        }
    }
}
