package com.pelmeLin.GooglePay;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONException;

/**
 * Checkout's Google Pay state: whether the wallet can pay here, asked once when the model is
 * made, and the payment request for a total.
 */
public class CheckoutViewModel extends AndroidViewModel {

    /** Set once the wallet has answered whether it is ready to pay. */
    public final MutableLiveData<Boolean> canUseGooglePay = new MutableLiveData<>();
    private final PaymentsClient paymentsClient;

    public CheckoutViewModel(@NonNull Application application) {
        super(application);
        paymentsClient = PaymentsUtil.createPaymentsClient(application);
        try {
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(PaymentsUtil.getIsReadyToPayRequest().toString());
            paymentsClient.isReadyToPay(request).addOnCompleteListener(task ->
                    canUseGooglePay.setValue(task.isSuccessful() && Boolean.TRUE.equals(task.getResult())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Asks the wallet to pay priceCents hundredths of a dirham; a request that can't be built fails the task. */
    public Task<PaymentData> getLoadPaymentDataTask(long priceCents) {
        try {
            PaymentDataRequest request = PaymentDataRequest.fromJson(PaymentsUtil.getPaymentDataRequest(priceCents).toString());
            return paymentsClient.loadPaymentData(request);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
