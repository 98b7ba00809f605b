/*
 * Binds the drawer's second menu list, which FragmentDrawer.updateView builds, to rows and maps a
 * tap on each position to a fragment in the dashboard container. It shares the row layout, the
 * Session "menuClick" flag and drawer closing with AdapterFirstMenu. Only position 0 checks login.
 * Position 4 passes a page id argument to the settings-page fragment.
 */
package com.pelmeLin.Menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Fragments.FragmentEmailLogin;
import com.pelmeLin.Fragments.FragmentFaq;
import com.pelmeLin.Fragments.FragmentInsideSettingsPage;
import com.pelmeLin.Fragments.FragmentReferFriend;
import com.pelmeLin.Fragments.FragmentSettings;
import com.pelmeLin.Fragments.FragmentWebView;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

/**
 * Positions must follow the order in which FragmentDrawer.updateView adds items to the second
 * list; a reordered list sends taps to the wrong screen.
 */
public class AdapterSecondMenu extends RecyclerView.Adapter<AdapterSecondMenu.Holder> {

    Context context;
    /**
     * Shared by reference with FragmentDrawer, which clears and refills it in place.
     */
    ArrayList<Menu> arrayList;
    Session session;

    public AdapterSecondMenu(Context context, ArrayList<Menu> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        session = new Session(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses cell_first_menu, so both menus look alike and bind the same two view ids.
        View mainGroup = LayoutInflater.from(context).inflate(R.layout.cell_first_menu, parent, false);
        return new Holder(mainGroup);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // position is captured by the listener below, so each row's target is fixed at bind time.
        final Menu myListData = arrayList.get(position);
        holder.labelTitle.setText(myListData.getText());
        holder.imageViewIcon.setImageDrawable(myListData.getDrawable());

        holder.itemView.setOnClickListener(v -> {
            // The flag is set and the drawer closed on every tap, even for a position with no
            // branch.
            session.setPrefValue("menuClick", true);
            ActivityDashboard.closeDrawer();
            if (position == 0) {
                // Only the first slot is gated on login; a logged-out user is sent to
                // FragmentEmailLogin instead.
                if (session.isLogin()) {
                    // The cast assumes the adapter was built with an ActivityDashboard context.
                    // replace without addToBackStack means Back does not return to the prior
                    // screen.
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentReferFriend();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
                else {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentEmailLogin();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            } else if (position == 1) {
                // Settings, FAQ and web view open the same way whatever the login state.
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentSettings();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else if (position == 2) {
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentFaq();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else if (position == 3) {
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentWebView();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else if (position == 4) {
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentInsideSettingsPage();
                // The page id travels as a String argument under the key "pageId"; the receiving
                // fragment must read it with the same key and type.
                Bundle bundle = new Bundle();
                bundle.putString("pageId", "15");
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }

        });
    }

    @Override
    public int getItemCount() {
        // Zero until the list is filled by FragmentDrawer.updateView.
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView labelTitle;
        ImageView imageViewIcon;

        public Holder(View itemView) {
            super(itemView);
            labelTitle = itemView.findViewById(R.id.labelTitle);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);

        }
    }
}
