/*
 * Shows the reviews of one product passed in the launching intent as a serialized "productData"
 * extra. onCreate reads that extra before init, so init can fill the header (name, review count,
 * rating) and seed the list from the product's embedded reviews. setMenu runs after init because
 * it reuses the title view that init looked up. The screen shows either an empty-state layout or
 * the review list, depending on whether any reviews were copied in.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterReviews;
import com.pelmeLin.Models.ProductDetail.Data;
import com.pelmeLin.Models.ProductDetail.Reviews;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

public class ActivityReviews extends BaseNetworkActivity {

    RecyclerView recyclerViewReviews;

    ArrayList<Reviews> arrayListReviews;

    RelativeLayout relativeLayoutWriteAReview, relativeLayoutEmpty, relativeLayoutReviews,relativeLayoutMain;

    Context context;
    TextView textViewProductName, textViewTitleNew, textViewReviews;
    Session session;

    AdapterReviews adapterReviews;

    /**
     * Stays null when the intent carries no extras or no "productData" entry; every use in init
     * checks for null first.
     */
    Data productData;
    ScaleRatingBar scaleRatingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        context = this;

        session = new Session(this);

        // Non-null extras do not guarantee this key is present; getSerializableExtra then yields
        // null, which the later null checks handle.
        if (getIntent().getExtras() != null) {
            productData = (Data) getIntent().getSerializableExtra("productData");
        }

        init();
        setMenu();
    }

    public void init() {
        relativeLayoutWriteAReview = findViewById(R.id.relativeLayoutWriteAReview);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutReviews = findViewById(R.id.relativeLayoutReviews);
        recyclerViewReviews = findViewById(R.id.recyclerViewReviews);
        textViewProductName = findViewById(R.id.textViewProductName);
        textViewTitleNew = findViewById(R.id.textViewTitleNew);
        textViewReviews = findViewById(R.id.textViewReviews);
        relativeLayoutMain= findViewById(R.id.relativeLayoutMain);

        scaleRatingBar = findViewById(R.id.scaleRatingBar);

        // On API level 35 and above, the root layout is padded at the bottom by the system bar
        // height so content stays clear of the navigation bar; returning CONSUMED keeps child
        // views from receiving these insets.
        if(Build.VERSION.SDK_INT>=35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        if(productData !=null) {
            // The four header lines run in order inside one try, so one failure skips the rest and
            // is only printed. A missing reviews object or a rating that Float.parseFloat rejects
            // are examples; a rating of "4.5" becomes 4.5f.
            try {
                textViewProductName.setText(productData.getName());
                textViewTitleNew.setText(productData.getName());
                textViewReviews.setText(productData.getReviews().getReviewTotal()+ " " +context.getString(R.string.reviews));
                scaleRatingBar.setRating(Float.parseFloat(productData.getRating()));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // A logged-in session opens the add-review screen with the product id as a string, while a
        // guest is sent to the email login screen.
        relativeLayoutWriteAReview.setOnClickListener(v -> {
            if (session.isLogin()) {
                // With no product there is no id to pass, so the tap does nothing for a logged-in
                // user.
                if (productData == null) return;
                Intent intent = new Intent(context, ActivityAddReview.class);
                intent.putExtra("productId", productData.getProductId().toString());
                startActivity(intent);
            } else {
                startActivity(new Intent(context, ActivityEmailLogin.class));
            }
        });

        arrayListReviews = new ArrayList<>();

        // Rows are copied only when the total string is not "0"; for a total of "3" the nested
        // reviews list is copied. The count in the header and the rows therefore come from
        // separate fields.
        if(productData!=null && productData.getReviews()!=null && !productData.getReviews().getReviewTotal().equals("0")) {
            arrayListReviews.addAll(productData.getReviews().getReviews());
        }

        recyclerViewReviews.setLayoutManager(new LinearLayoutManager(context));
        adapterReviews = new AdapterReviews(context, arrayListReviews);
        recyclerViewReviews.setAdapter(adapterReviews);

        // The adapter is attached either way; an empty list only switches which container is
        // visible.
        if (arrayListReviews.isEmpty()) {
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            relativeLayoutReviews.setVisibility(View.GONE);
        } else {
            relativeLayoutEmpty.setVisibility(View.GONE);
            relativeLayoutReviews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after init, because textViewTitleNew is assigned there; the back arrow just
     * finishes this activity.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);

        textViewTitleNew.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }
}
