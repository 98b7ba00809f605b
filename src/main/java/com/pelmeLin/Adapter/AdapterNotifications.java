/*
 * Shows notifications in a RecyclerView: each row takes the title, message and added date of one
 * Datum from the list given at construction, plus an icon that Picasso loads from the item's URL.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Notifications.Datum;
import com.pelmeLin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder> {

    /**
     * Used for the Picasso load and cancel calls when binding.
     */
    Context context;
    
    /**
     * Read directly by position, so changes to this list appear only after the adapter is
     * notified.
     */
    ArrayList<Datum> arrayListNotification;

    public AdapterNotifications(Context context, ArrayList<Datum> arrayListNotification) {
        this.context = context;
        this.arrayListNotification = arrayListNotification;
    }

   
    @NonNull
    @Override
    public AdapterNotifications.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // cell_notifications is inflated with attachToRoot false, leaving it to the RecyclerView
        // to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notifications, parent, false);
        return new AdapterNotifications.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNotifications.ViewHolder holder, int position) {
        Datum object = arrayListNotification.get(position);

        holder.textViewNotificationTitle.setText(object.getTitle());
        holder.textViewNotificationDesc.setText(object.getMessage());
        holder.textViewDateTime.setText(object.getDateAdded());

        // The icon loads only when a URL is present. Otherwise any pending load is cancelled and
        // the layout's notification icon is shown again.
        if(object.getIcon()!=null&& !object.getIcon().isEmpty()){
            Picasso
                    .with(context)
                    .load(object.getIcon())
                    .into(holder.imageViewNotification);
        } else {
            Picasso.with(context).cancelRequest(holder.imageViewNotification);
            holder.imageViewNotification.setImageResource(R.mipmap.icon_notification);
        }




    }

    @Override
    public int getItemCount() {
        return arrayListNotification.size();
    }

    /**
     * Caches the three text views and the icon of one row, so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewNotificationTitle, textViewNotificationDesc, textViewDateTime;
        ImageView imageViewNotification;

        public ViewHolder(@NonNull View view) {
            super(view);
            textViewNotificationTitle = view.findViewById(R.id.textViewNotificationTitle);
            textViewNotificationDesc = view.findViewById(R.id.textViewNotificationDesc);
            textViewDateTime = view.findViewById(R.id.textViewDateTime);
            
            imageViewNotification = view.findViewById(R.id.imageViewNotification);
            
           
        }
    }
}
