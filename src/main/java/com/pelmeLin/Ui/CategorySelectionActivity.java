/*
 * Lets the user pick a category from the list cached in Session. The chosen id goes back to the
 * caller as the "selectedCategoryId" extra with RESULT_OK. A category without children is returned
 * at once. A category with children opens SubCategorySelectionActivity, and the id chosen there is
 * relayed back through an activity-result launcher. The reset text returns id 0, and the close
 * icon finishes with the default cancelled result.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterPromotionsCategoryList;
import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class CategorySelectionActivity extends BaseNetworkActivity {
    Context context;
    Session session;
    /**
     * Filled once in init from Session and passed to the adapter, which receives this list object.
     */
    ArrayList<Category> arrayCategoryList;
    AdapterPromotionsCategoryList adapterPromotionsCategoryList;
    RecyclerView recyclerViewCategories;
    TextView textViewViewReset;
    ConstraintLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_selection_activity);
        context = CategorySelectionActivity.this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        textViewViewReset = findViewById(R.id.textViewViewReset);
        main = findViewById(R.id.main);
        // Same API 35 bottom padding as the other screens; returning CONSUMED keeps the child
        // views from padding again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(main, new androidx.core.view.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        arrayCategoryList = new ArrayList<>();

        // An empty cache leaves the list empty, so the screen shows only the title, the close icon
        // and the reset text.
        if (!session.getCategoryData().isEmpty()) {
            arrayCategoryList.addAll(session.getCategoryData());
        }

        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(context));
        adapterPromotionsCategoryList = new AdapterPromotionsCategoryList(arrayCategoryList);
        recyclerViewCategories.setAdapter(adapterPromotionsCategoryList);

        textViewViewReset.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Id 0 is what the caller receives when the selection is reset.
            intent.putExtra("selectedCategoryId", 0);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Registered during onCreate because the activity-result API requires registration before
        // the activity is started. Registering later, for example inside the click listener, would
        // throw.
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // A cancelled sub-screen, such as one closed with its close icon, leaves
                        // this screen open, and a result without data is ignored. The id falls
                        // back to 0 when the extra is missing.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Intent intent = new Intent();
                                intent.putExtra("selectedCategoryId", data.getIntExtra("selectedCategoryId",0));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });

        adapterPromotionsCategoryList.setOnClickListener(objCategory -> {
            // Example: a tapped category with id 12 and an empty child list finishes at once with
            // selectedCategoryId 12. A category with children instead opens the sub-screen and
            // passes the Category as a serializable extra.
            if (objCategory.getCategories().isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("selectedCategoryId", objCategory.getCategoryId());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intentCategorySelect = new Intent(context, SubCategorySelectionActivity.class);
                intentCategorySelect.putExtra("objCategory", objCategory);
                activityResultLauncher.launch(intentCategorySelect);
            }
        });
    }

    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.categories));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }
}
