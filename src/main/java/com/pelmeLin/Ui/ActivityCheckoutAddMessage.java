/*
 * Edits the free-text checkout comment held in SessionCheckout.comments. The field is prefilled
 * with any saved comment. Submit rejects empty text with an alert and otherwise saves the text and
 * closes. Close and Done leave without saving.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeLin.R;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;

import java.util.Objects;

public class ActivityCheckoutAddMessage extends BaseNetworkActivity {
    Context context;
    Session  session;
    RelativeLayout relativeLayoutSubmitMessage;
    EditText editTextMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_add_message);
        context=ActivityCheckoutAddMessage.this;
        session=new Session(context);
        init();
        setMenu();
    }
    public void setMenu(){
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.done));
        imageViewClose.setOnClickListener(view -> finish());
        textViewClear.setOnClickListener(view -> finish());
    }
    public void init() {
        relativeLayoutSubmitMessage = findViewById(R.id.relativeLayoutSubmitMessage);
        editTextMessage = findViewById(R.id.editTextMessage);
        // Objects.equals avoids a NullPointerException if comments is null, and empty comments
        // leave the field blank.
        if(!Objects.equals(SessionCheckout.comments, "")){
           editTextMessage.setText(SessionCheckout.comments);
        }
        relativeLayoutSubmitMessage.setOnClickListener(view -> {
            // Empty input is rejected, so a saved comment cannot be cleared through this button.
            // Whitespace-only text is accepted because there is no trim.
            if(editTextMessage.getText().toString().isEmpty()){
            ServerUtility.showValidationAlert(ActivityCheckoutAddMessage.this,getString(R.string.PleaseEnterMessage));
            }else{
                SessionCheckout.comments=editTextMessage.getText().toString();
                finish();
            }
        });
}
}
