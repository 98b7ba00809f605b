/*
 * Application subclass that initializes Firebase once when the app process starts.
 */
package com.pelmeLin.Utility;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

}
