/*
 * Builds an error report and adds it as a new Firestore document. The report holds the user's name
 * and email, token and login state from Session, the error text and URL, a formatted time plus
 * epoch milliseconds, the SDK level, the app version name, and the simple class name of the given
 * Context. As in the API logger, the write is asynchronous and its result is only logged.
 */
package com.pelmeLin.Firebase.FirebaseErrorStore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelmeLin.Utility.Session;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DateFormat;
import java.util.Date;

public class FirebaseDatabaseHelper {


    public static void storeToFirebase(Context context, String result, String url) {
        try {
            FirebaseFirestore database = FirebaseFirestore.getInstance();

            Session session = new Session (context);

            DataErrorStore dataErrorStore = new DataErrorStore();

            dataErrorStore.setUserName (session.getPrefValue ("firstName").concat(" ").concat(session.getPrefValue ("lastName")));
            dataErrorStore.setUserEmail (session.getPrefValue ("username"));
            dataErrorStore.setDateTime (DateFormat.getDateTimeInstance().format(new Date()));
            dataErrorStore.setToken (session.getToken ());
            dataErrorStore.setErrorMessage (result);
            // Epoch milliseconds as a string give a sortable time next to the locale-formatted
            // dateTime above.
            dataErrorStore.setTimeStamp ("" + System.currentTimeMillis ());
            dataErrorStore.setAndroidVersion (String.valueOf (Build.VERSION.SDK_INT));
            dataErrorStore.setAppVersion (getCurrentVersion (context));
            dataErrorStore.setApiUrl (url);
            // Only the simple class name of the passed Context is stored, so an Activity context
            // records the screen that reported the error.
            dataErrorStore.setActivityName (context.getClass ().getSimpleName ());
            dataErrorStore.setIsLogin (session.isLogin ());

            database.collection ("pelmeLin_android")
                    .add(dataErrorStore)
                    .addOnSuccessListener(documentReference -> Log.e("SUCCESS FIREBASE", "DocumentSnapshot added with ID: " + documentReference.getId()))
                    .addOnFailureListener(e -> Log.e("FAIL FIREBASE", "Error adding document", e));

        } catch (Exception e) {
            // Exceptions are printed rather than rethrown, so reporting an error does not raise a
            // new one in the caller.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Reads the version name of this app's own package from PackageManager; the flags value 0
     * requests no extra package details.
     */
    private static String getCurrentVersion(Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo =  pm.getPackageInfo(context.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfo.versionName;
    }

}
