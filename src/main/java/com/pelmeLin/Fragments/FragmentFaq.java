/*
 * Shows an FAQ list fetched from the server. init wires a vertical RecyclerView to an adapter
 * backed by the arrayList field, then calls faq. faq shows a progress dialog, builds an authorized
 * API client from the session token and requests the FAQ for the stored "Lang" preference. The
 * callback hides the dialog, records HTTP 500 responses and network failures to Firebase with the
 * request URL, and refills the shared list in place before notifying the adapter. One request is
 * made per view creation.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterFaq;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Faq.FaqData;
import com.pelmeLin.Models.Faq.ResponseFaq;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFaq extends Fragment {

    View rootView;

    Context context;
    RecyclerView recyclerViewFaq;
    RelativeLayout relativeLayoutMain;
    ArrayList<FaqData> arrayList;
    AdapterFaq adapterFaq;
    DelayedProgressDialog progressDialog;
    Session session;

    public FragmentFaq() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_faq, container, false);
        context = getActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        // Views are looked up before faq runs, because its callback writes to the list and adapter
        // created here.
        recyclerViewFaq = rootView.findViewById(R.id.recyclerViewFaq);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull android.view.View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        recyclerViewFaq.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives this exact list object. faq clears and refills it rather than
        // replacing it, which is how new data reaches the adapter.
        arrayList = new ArrayList<>();
        adapterFaq = new AdapterFaq(context, arrayList);
        recyclerViewFaq.setAdapter(adapterFaq);
        faq();
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);

        textViewTitle.setText(getString(R.string.FAQ));
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });

    }

    public void faq(){
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        // The holder is passed to the client builder while still empty and only filled afterwards.
        // Calls go through holder.get(), so set must run before the request is made.
        MyServiceHolder holder = new MyServiceHolder();

        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context,session.getToken(),holder).create(ApiInterface.class);
        holder.set(apiInterface);

        holder.get().faq(session.getPrefValue("Lang")).enqueue(new Callback<ResponseFaq>() {
            @Override
            public void onResponse(Call<ResponseFaq> call, Response<ResponseFaq> response) {
                // Any exception from hiding the dialog is printed and swallowed, so the response
                // is still processed.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A 500 is logged but handling goes on. With Retrofit, an error status leaves
                // body() null, so the list is left as it was.
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                }

                if(response.body()!=null){
                    // The list is cleared before success is checked. A body with success other
                    // than 1, or with null data, empties the displayed FAQ; for example success 0
                    // leaves zero rows.
                    arrayList.clear();


                    if (response.body().getSuccess()==1){
                        if(response.body().getData()!=null)
                        arrayList.addAll(response.body().getData());
                    }

                    // Notifies the adapter after any non-null body, including the cleared case, so
                    // the view matches the list.
                    adapterFaq.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<ResponseFaq> call, Throwable t) {
                // On a network failure, the list keeps its previous contents. The dialog is
                // hidden, and the throwable's message and the URL are stored to Firebase.
                t.printStackTrace();
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());

            }
        });
    }


}
