/*
 * Lists shipping quotes for ActivityShippingMethod as single-choice rows showing each quote's text
 * and title. When the stored language is Arabic, each row's alignment depends on whether its title
 * contains Latin letters. The chosen quote is held in the activity's selectedMethod. Binding marks
 * the row holding that same object, and a tap on another row stores its quote, turns the proceed
 * button green and rebinds the list.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.GetShippingMethods.Quote;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityShippingMethod;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterShippingMethod extends RecyclerView.Adapter<AdapterShippingMethod.ViewHolder> {

    private Context context;
    int selectedPosition = -1;
    private ArrayList<Quote> arrayListData;
    Session session;

    /**
     * The context has to be an ActivityShippingMethod, because binding and taps cast it to that
     * type.
     */
    public AdapterShippingMethod(Context contxt, ArrayList<Quote> arrayListData) {

        this.context = contxt;
        this.arrayListData = arrayListData;
        this.session = new Session(this.context);
    }

    @Override
    public AdapterShippingMethod.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_shipping_method, parent, false);
        return new AdapterShippingMethod.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterShippingMethod.ViewHolder holder, int position) {

        Quote shippingMethods = arrayListData.get(position);
        // The quote's text goes into the title view and its title into the description view.
        holder.textViewShippingTitle.setText(shippingMethods.getText());
        holder.textViewShippingDesc.setText(shippingMethods.getTitle());

        // The pattern matches a single ASCII letter, and find() succeeds if one appears anywhere.
        // Example: a title with one Latin letter among Arabic text gives both views END gravity,
        // and a title with none gives START.
        Pattern englishNameRegex = Pattern.compile("[a-zA-Z]");
        Matcher englishNameMatcher = englishNameRegex.matcher(shippingMethods.getTitle());

        // Gravity is set only when the Lang preference is "ar"; in any other language the views
        // keep the gravity from the layout.
        if (session.getPrefValue("Lang").equals("ar")) {
            if (englishNameMatcher.find()) {
                holder.textViewShippingDesc.setGravity(Gravity.END);
                holder.textViewShippingTitle.setGravity(Gravity.END);
            } else {
                holder.textViewShippingDesc.setGravity(Gravity.START);
                holder.textViewShippingTitle.setGravity(Gravity.START);
            }
        }

        // The comparison uses ==, so a row is marked only when selectedMethod is the very Quote
        // object from this list, not an equal copy of it.
        holder.imageViewSelectAddress.setSelected((((ActivityShippingMethod) context).selectedMethod == shippingMethods));


        holder.itemView.setOnClickListener(view -> {
            // Tapping the marked row does nothing; for any other row, rebinding after the change
            // clears the mark on the previous choice.
            if (!holder.imageViewSelectAddress.isSelected()) {
                holder.imageViewSelectAddress.setSelected(true);
                ((ActivityShippingMethod) context).selectedMethod = shippingMethods;
                ((ActivityShippingMethod) context).relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewShippingTitle, textViewShippingDesc;
        ImageView imageViewShippingMethodIcon, imageViewSelectAddress;

        public ViewHolder(View v) {

            super(v);

            imageViewSelectAddress = v.findViewById(R.id.imageViewSelectAddress);
            imageViewShippingMethodIcon = v.findViewById(R.id.imageViewShippingMethodIcon);
            textViewShippingTitle = v.findViewById(R.id.textViewShippingTitle);
            textViewShippingDesc = v.findViewById(R.id.textViewShippingDesc);

        }
    }
}
