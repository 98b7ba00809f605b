/*
 * Shows the children of one Category, which arrives as the serializable "objCategory" extra. The
 * list starts with an added "view all" entry that carries the parent's id and image. Tapping any
 * entry finishes with RESULT_OK and that entry's id in "selectedCategoryId", which
 * CategorySelectionActivity passes on to its own caller. Closing finishes without a result.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class SubCategorySelectionActivity extends BaseNetworkActivity {
    Context context;
    Session session;
    ArrayList<Category> arrayCategoryList;
    AdapterPromotionsCategoryList adapterPromotionsCategoryList;
    RecyclerView recyclerViewSubCategories;
    /**
     * Stays null when the intent has no extras; the list is then empty and the title is not set.
     */
    Category objCategory;
    ConstraintLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_selection_activity);
        context = SubCategorySelectionActivity.this;
        session = new Session(context);
        // getExtras() is checked first, so an intent with no extras skips the read.
        if (getIntent() != null && getIntent().getExtras() != null) {
            objCategory = (Category) getIntent().getSerializableExtra("objCategory");
        }
        init();
        setMenu();
    }

    public void init() {
        recyclerViewSubCategories = findViewById(R.id.recyclerViewSubCategories);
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

        if (objCategory != null) {
            // First entry selects the parent category itself
            Category allCategories = new Category();
            allCategories.setCategoryId(objCategory.getCategoryId());
            allCategories.setName(getString(R.string.viewAll));
            allCategories.setOriginalImage(objCategory.getOriginalImage());
            arrayCategoryList.add(allCategories);
            // Example: a parent with id 5 and three children gives four rows, and the first row
            // returns id 5.
            arrayCategoryList.addAll(objCategory.getCategories());
        }

        recyclerViewSubCategories.setLayoutManager(new LinearLayoutManager(context));
        adapterPromotionsCategoryList = new AdapterPromotionsCategoryList(arrayCategoryList);
        recyclerViewSubCategories.setAdapter(adapterPromotionsCategoryList);

        // Every entry returns directly; no entry here opens a further level, so deeper child lists
        // are not shown.
        adapterPromotionsCategoryList.setOnClickListener(category -> {
            Intent intent = new Intent();
            intent.putExtra("selectedCategoryId", category.getCategoryId());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        // The try catches the NullPointerException thrown when no category was passed, which
        // leaves the title as the layout defines it.
        try {
            textViewTitle.setText( objCategory.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }
}
