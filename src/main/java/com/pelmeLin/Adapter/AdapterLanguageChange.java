/*
 * Lists the selectable languages on the settings screen and checks the one whose code equals the
 * stored "Lang" preference. Tapping a row saves the code, the name and a manual-choice flag,
 * records the code on the fragment, then restarts the app from the splash screen in a fresh task
 * so every screen is rebuilt in the new language.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Fragments.FragmentSettings;
import com.pelmeLin.Models.Language.Datum;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class AdapterLanguageChange extends RecyclerView.Adapter<AdapterLanguageChange.ViewHolder>{

    FragmentSettings fragmentSettings;
    ArrayList<Datum> arrayListLanguage;
    Session session;

    public AdapterLanguageChange(FragmentSettings fragmentSettings, ArrayList<Datum> arrayListLanguage) {
        this.fragmentSettings = fragmentSettings;
        this.arrayListLanguage = arrayListLanguage;
        session = new Session(fragmentSettings.requireContext());
    }

    @NonNull
    @Override
    public AdapterLanguageChange.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_language,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull AdapterLanguageChange.ViewHolder holder, int position)
    {
        Datum datum = arrayListLanguage.get(position);

        holder.textViewCurrencyTitle.setText(datum.getName());
        // The check mark is set or cleared on every bind because holders are recycled. When no
        // code matches the preference, no row is checked.
        if (datum.getCode().equals(session.getPrefValue("Lang")))
        {
            holder.imageViewCheckBox.setVisibility(View.VISIBLE);
        }else {
            holder.imageViewCheckBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {

            session.setPrefValue("Lang",datum.getCode());
            session.setPrefValue("LangName",datum.getName());
            // Records that the language was picked by the user.
            session.setPrefValue("isManual",true);
            fragmentSettings.selectedLanguageCode = datum.getCode();
            Intent i = new Intent(fragmentSettings.requireContext(), SplashActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every existing activity, so no screen keeps text
            // in the old language.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fragmentSettings.requireContext().startActivity(i);

            // Redraws the check marks, though the task is already being cleared by the restart
            // above.
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return arrayListLanguage.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewCurrencyTitle;
        ImageView imageViewCheckBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewCurrencyTitle = itemView.findViewById(R.id.textViewCurrencyTitle);
            imageViewCheckBox = itemView.findViewById(R.id.imageViewCheckBox);
        }
    }
}
