package com.pelmeLin.GooglePay;

import android.content.Context;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The Google Pay requests of checkout, as the JSON the wallet takes: cards of the main networks,
 * paid in AED in the United Arab Emirates, tokenized for the payment gateway.
 */
public class PaymentsUtil {

    /** Google Pay's test gateway, which its TEST environment takes; the shop's own is not in the app. */
    private static final String GATEWAY = "example";
    /** Google Pay's test gateway, which its TEST environment takes; the shop's own is not in the app. */
    private static final String GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId";

    public static PaymentsClient createPaymentsClient(Context context) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(context, walletOptions);
    }

    /** The one payment method offered: a card, with the gateway's tokenization. */
    public static JSONArray getAllowedPaymentMethods() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("MASTERCARD").put("VISA"));
        JSONObject tokenization = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject().put("gateway", GATEWAY).put("gatewayMerchantId", GATEWAY_MERCHANT_ID));
        return new JSONArray().put(new JSONObject()
                .put("type", "CARD")
                .put("parameters", parameters)
                .put("tokenizationSpecification", tokenization));
    }

    public static JSONObject getIsReadyToPayRequest() throws JSONException {
        return baseRequest().put("allowedPaymentMethods", getAllowedPaymentMethods());
    }

    /** A request for the final total of priceCents hundredths of a dirham, e.g. 1250 as "12.50". */
    public static JSONObject getPaymentDataRequest(long priceCents) throws JSONException {
        JSONObject transactionInfo = new JSONObject()
                .put("totalPrice", String.format(Locale.US, "%d.%02d", priceCents / 100, priceCents % 100))
                .put("totalPriceStatus", "FINAL")
                .put("countryCode", "AE")
                .put("currencyCode", "AED");
        return getIsReadyToPayRequest().put("transactionInfo", transactionInfo);
    }

    private static JSONObject baseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }
}
