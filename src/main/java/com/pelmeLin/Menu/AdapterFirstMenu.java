/*
 * Binds the drawer's first menu list to rows and turns a tap on a row into a fragment swap in the
 * dashboard's container. FragmentDrawer owns and fills the list and notifies this adapter. Each
 * bound row reads its text and icon from that list and gets a click listener keyed by its
 * position. Every tap first sets a "menuClick" flag in Session and closes the drawer, then picks a
 * fragment by position; positions 3 to 5 open the email login screen instead when Session reports
 * no login.
 */
package com.pelmeLin.Menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Fragments.FragmentEmailLogin;
import com.pelmeLin.Fragments.FragmentMyAccount;
import com.pelmeLin.Fragments.FragmentOrderList;
import com.pelmeLin.Fragments.FragmentPromotions;
import com.pelmeLin.Fragments.FragmentSearch;
import com.pelmeLin.Fragments.FragmentWishList;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

/**
 * Row order decides the screen: 0 home, 1 search, 2 promotions, 3 account, 4 orders, 5 wish list.
 * This matches the order in which FragmentDrawer.updateView adds the items.
 */
public class AdapterFirstMenu extends RecyclerView.Adapter<AdapterFirstMenu.Holder> {

    Context context;
    /**
     * Held by reference from the constructor, so FragmentDrawer's in-place clear and refill show
     * up here once it notifies the adapter.
     */
    ArrayList<Menu> arrayList;
    /**
     * Login state is read at click time, not at bind time, so a login made after the row was bound
     * still changes where the tap goes.
     */
    Session session;

    public AdapterFirstMenu(Context context, ArrayList<Menu> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        session = new Session(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View mainGroup = LayoutInflater.from(context).inflate(R.layout.cell_first_menu, parent, false);
        return new Holder(mainGroup);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The listener below captures this bind-time index, so the branch a row takes stays fixed
        // until the row is rebound.
        final Menu myListData = arrayList.get(position);
        holder.labelTitle.setText(myListData.getText());
        holder.imageViewIcon.setImageDrawable(myListData.getDrawable());

        holder.itemView.setOnClickListener(v -> {
            // Written on every tap before navigating, including taps on positions that no branch
            // below handles.
            session.setPrefValue("menuClick", true);
            ActivityDashboard.closeDrawer();
            if (position == 0) {
                // The cast requires the adapter's Context to be an ActivityDashboard; any other
                // Context throws ClassCastException on tap. replace removes whatever sat in
                // R.id.container, and nothing goes on the back stack, so Back does not return to
                // the previous screen.
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentNewDashBoard();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else if (position == 1) {
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentSearch();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            } else if (position == 2) {
                FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new FragmentPromotions();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }  else if (position == 3) {
                // Account, orders and wish list all need a login. Without one, the same slot opens
                // FragmentEmailLogin with no arguments.
                if (session.isLogin()) {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentMyAccount();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                } else {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentEmailLogin();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            } else if (position == 4) {
                if (session.isLogin()) {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentOrderList();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                } else {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentEmailLogin();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            } else if (position == 5) {
                if (session.isLogin()) {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentWishList();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }  else {
                    FragmentTransaction fragmentTransaction = ((ActivityDashboard) context).getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentEmailLogin();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        // Zero until FragmentDrawer.updateView fills the shared list, so the menu shows no rows
        // before then.
        return arrayList.size();
    }

    /**
     * Looks up the title and icon views once per inflated row, so binding does not repeat
     * findViewById.
     */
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
