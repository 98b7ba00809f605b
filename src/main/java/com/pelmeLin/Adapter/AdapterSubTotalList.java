/*
 * Lists the checkout's price lines, each a title and an amount text, for ActivityCheckout. Binding
 * the total line also copies its amount text into the activity's totalAmount. Coupon lines are
 * drawn in red, and every other line is set back to black.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCheckout;

import java.util.ArrayList;

public class AdapterSubTotalList extends RecyclerView.Adapter<AdapterSubTotalList.ViewHolder> {

    private ActivityCheckout context;
    private ArrayList<Total> arrayListData;


    /**
     * Needs the concrete ActivityCheckout because binding writes its totalAmount field and reads
     * its colors.
     */
    public AdapterSubTotalList(ActivityCheckout contextt, ArrayList<Total> arrayListData) {

        this.context = contextt;
        this.arrayListData = arrayListData;

    }

    @Override
    public AdapterSubTotalList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_sub_total_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSubTotalList.ViewHolder holder, int position) {

        Total total = arrayListData.get(position);
        holder.textViewTitle.setText(total.getTitle());
        holder.textViewPrice.setText(total.getText());

        // A row counts as the total when its title is exactly "Total" or contains the Arabic
        // literal. totalAmount changes only when such a row is bound, and if several rows match,
        // the last one bound sets it.
        if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
            context.totalAmount = total.getText();
        }

        // Both branches set the colors because holders are recycled; without the black branch, a
        // row that once showed a coupon would stay red.
        if (total.getTitle().contains("Coupon") || total.getTitle().contains("قسيمة")) {
            holder.textViewTitle.setTextColor(context.getColor(R.color.colorRed));
            holder.textViewPrice.setTextColor(context.getColor(R.color.colorRed));
        } else {
            holder.textViewTitle.setTextColor(context.getColor(R.color.colorBlack));
            holder.textViewPrice.setTextColor(context.getColor(R.color.colorBlack));
        }

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Static because it uses nothing from the adapter and only holds the two text views of a cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle, textViewPrice;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewPrice = v.findViewById(R.id.textViewPrice);
        }
    }
}
