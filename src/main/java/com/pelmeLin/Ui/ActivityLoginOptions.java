/*
 * Lets the user choose between email login and registration, opening ActivityEmailLogin or
 * ActivityRegister. Registration is opened with the isFromCart flag. onResume checks the session
 * each time the screen returns; once the user is logged in, it sends a local "updateMenu"
 * broadcast and closes, so finishing a login or registration also dismisses this chooser.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

public class ActivityLoginOptions extends AppCompatActivity {
    Context context;
    RelativeLayout relativeLayoutLogin, relativeLayoutRegister;
    Session session;
    /**
     * Never changed in this class, so ActivityRegister always receives true.
     */
    Boolean isFromCart = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login_option);
        context = this;
        session = new Session(this);

        init();
        setMenu();
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);

        textViewTitle.setText(context.getResources().getText(R.string.login));

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void init() {
        relativeLayoutLogin = findViewById(R.id.relativeLayoutLogin);
        relativeLayoutRegister = findViewById(R.id.relativeLayoutRegister);

        relativeLayoutLogin.setOnClickListener(v -> {
            Intent intentRegister = new Intent(context, ActivityEmailLogin.class);
            startActivity(intentRegister);
        });

        relativeLayoutRegister.setOnClickListener(v -> {
            Intent intentRegister = new Intent(context, ActivityRegister.class);
            // Passed under the "isFromCart" key, which the register screen can read.
            intentRegister.putExtra("isFromCart", isFromCart);
            startActivity(intentRegister);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume, so a user who is already logged in sees this screen close
        // at once.
        if (session.isLogin()) {
            // Sent before finish so any local receiver registered for "updateMenu" can refresh for
            // the logged-in state.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
            finish();
        }
    }
}
