/*
 * Initializes Firebase first, then starts Adjust with a production configuration that keeps
 * sending while the app is in the background; running in Application.onCreate puts both before any
 * activity starts.
 */
package com.pelmeLin;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.firebase.FirebaseApp;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        //Setting SendInBackground
        config.setSendInBackground(true);
        Adjust.onCreate(config);
    }
}
