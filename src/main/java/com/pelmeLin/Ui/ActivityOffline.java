/*
 * Shown when there is no connection, with a retry link that checks connectivity again. If the
 * device is still offline it shows a toast; otherwise it restarts the app from the splash screen.
 */
package com.pelmeLin.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Utility.ServerUtility;

public class ActivityOffline extends AppCompatActivity {
    TextView textViewViewTryAgain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        textViewViewTryAgain = findViewById(R.id.textViewViewTryAgain);
        textViewViewTryAgain.setOnClickListener(v ->{
            if (!ServerUtility.isOnline(this)){Toast.makeText(ActivityOffline.this, getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();}
            else {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
                // included, so the splash screen starts a fresh stack and back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
}
