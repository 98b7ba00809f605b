package com.pelmeLin.Utility;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS User Consent broadcast. On success it hands the consent intent (which asks
 * the user to share the message) to the listener, only when that intent opens a Play services
 * screen and grants no URI access; on timeout it tells the listener so.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public OTPReceiveListener otpReceiveListener;
    public PackageManager packageManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
            ComponentName target = consentIntent.resolveActivity(packageManager);
            int uriGrants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            if (target != null && "com.google.android.gms".equals(target.getPackageName())
                    && (consentIntent.getFlags() & uriGrants) == 0) {
                otpReceiveListener.onOTPReceived(consentIntent);
            }
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            otpReceiveListener.onOTPTimeOut();
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(Intent intent);

        void onOTPTimeOut();
    }
}
