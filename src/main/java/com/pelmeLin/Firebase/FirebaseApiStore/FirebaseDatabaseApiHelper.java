/*
 * Builds a record of one API call (the user's name and email and the token from Session, a local
 * date-time, the request parameters, success and error text, and the URL) and adds it as a new
 * document to a Firestore collection. The write is asynchronous, and its outcome is only logged.
 */
package com.pelmeLin.Firebase.FirebaseApiStore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelmeLin.Utility.Session;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DateFormat;
import java.util.Date;

public class FirebaseDatabaseApiHelper {

    public static void storeToFirebase(Context context, String error, String apiUrl, String param, String success) {
        try {
            FirebaseFirestore database = FirebaseFirestore.getInstance();

            Session session = new Session (context);

            DataApiStore dataApiStore = new DataApiStore();

            // The display name joins first and last name with a single space, so stored values
            // "Ann" and "Lee" give "Ann Lee".
            dataApiStore.setUserName (session.getPrefValue ("firstName").concat(" ").concat(session.getPrefValue ("lastName")));
            dataApiStore.setUserEmail (session.getPrefValue ("username"));
            // The date-time is formatted with the device's default locale and time zone.
            dataApiStore.setDateTime (DateFormat.getDateTimeInstance().format(new Date()));
            dataApiStore.setToken (session.getToken ());
            dataApiStore.setParam (param);
            dataApiStore.setSuccess (success);
            dataApiStore.setError (error);
            dataApiStore.setApiUrl (apiUrl);

            // add() stores the record under a generated document ID; the listeners fire later,
            // after this method has returned.
            database.collection ("bStore_api_store")
                    .add(dataApiStore)
                    .addOnSuccessListener(documentReference -> Log.e("SUCCESS FIREBASE", "DocumentSnapshot added with ID: " + documentReference.getId()))
                    .addOnFailureListener(e -> Log.e("FAIL FIREBASE", "Error adding document", e));

        } catch (Exception e) {
            // Exceptions are printed rather than rethrown, so a logging failure does not reach the
            // caller.
            System.out.println(e.getMessage());
        }
    }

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
