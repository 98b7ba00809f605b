/*
 * Sets up rows for a saved-card list inflated from cell_saved_card_list, where each row holds a
 * card name, a card icon and a delete icon.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;

public class AdapterSaveCardList extends RecyclerView.Adapter<AdapterSaveCardList.ViewHolder> {

    /**
     * Used by onCreateViewHolder to get the inflater for each row.
     */
    Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_saved_card_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Finds the card name text and the two icons once per row so that later binding can reach them
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCardName;
        ImageView imageViewCardIcon,imageViewDeleteIcon;
        public ViewHolder(View itemView) {
            super(itemView);

            textViewCardName = itemView.findViewById(R.id.textViewCardName);
            imageViewCardIcon = itemView.findViewById(R.id.imageViewCardIcon);
            imageViewDeleteIcon = itemView.findViewById(R.id.imageViewDeleteIcon);

        }
    }
}
