/*
 * Shows picked image files as thumbnails decoded from disk, each with a remove control that drops
 * the file from the list passed in (the same reference the caller holds) and redraws every row.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterImages extends RecyclerView.Adapter<AdapterImages.Holder>
{
    Context context;
    ArrayList<File> arrayList;

    public AdapterImages(Context context, ArrayList<File> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_images,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position)
    {
        File testImageFile = arrayList.get(position);

        try {
            // Decodes the full-size file on every bind. An unreadable file yields a null bitmap
            // rather than an exception, which clears the image.
            Bitmap myBitmap = BitmapFactory.decodeFile(testImageFile.getAbsolutePath());
            holder.imageViewImages.setImageBitmap(myBitmap);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        holder.imageViewRemoveImage.setOnClickListener(view -> {
            // The position was captured at bind time. notifyDataSetChanged rebinds every row, so
            // the remaining listeners get fresh positions before the next tap. For example,
            // removing index 1 of 3 shifts the old index 2 to 1 on rebind.
            arrayList.remove(position);
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class Holder extends RecyclerView.ViewHolder
    {
        ImageView imageViewImages,imageViewRemoveImage;
        public Holder(@NonNull View itemView) {
            super(itemView);

            imageViewRemoveImage = itemView.findViewById(R.id.imageViewRemoveImage);
            imageViewImages = itemView.findViewById(R.id.imageViewImages);
        }
    }
}
