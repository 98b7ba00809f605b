/*
 * Shows product reviews as a list, one card per Reviews entry, with the author, the review text, a
 * star rating and the date added. Each bind reads the entry at its position and reformats the date
 * through ServerUtility.changeDateFormat.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.ProductDetail.Reviews;
import com.pelmeLin.R;
import com.pelmeLin.Utility.ServerUtility;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

public class AdapterReviews extends RecyclerView.Adapter<AdapterReviews.ViewHolder> {

    ArrayList<Reviews> arrayListReviews;
    Context context;

    public AdapterReviews(Context context, ArrayList<Reviews> arrayListReviews) {
        this.context = context;
        this.arrayListReviews = arrayListReviews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_reviews, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Reviews data = arrayListReviews.get(position);
        holder.textViewCustomerName.setText(data.getAuthor());
        holder.textViewReview.setText(data.getText());
        // intValue drops the fraction, so a rating of 4.7 shows four stars.
        holder.scaleRatingBar.setRating(data.getRating().intValue());

        // The two patterns differ only by the trailing ", hh:mm" part, so the date shown on the
        // card keeps just the day, month and year.
        String requiredString =  ServerUtility.changeDateFormat (
                "dd-MM-yyyy, hh:mm",
                "dd-MM-yyyy",
                data.getDateAdded());

        holder.textViewDate.setText(requiredString);
    }

    @Override
    public int getItemCount() {
        return arrayListReviews.size();
    }


    /**
     * Caches the four views of cell_reviews that onBindViewHolder writes to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCustomerName,textViewDate,textViewReview;
        ScaleRatingBar scaleRatingBar;
        public ViewHolder(View itemView) {
            super(itemView);

            textViewCustomerName = itemView.findViewById(R.id.textViewCustomerName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewReview = itemView.findViewById(R.id.textViewReview);
            scaleRatingBar = itemView.findViewById(R.id.scaleRatingBar);
        }
    }
}
