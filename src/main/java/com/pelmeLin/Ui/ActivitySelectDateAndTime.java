/*
 * Lets the user pick a delivery date and a time slot during checkout, then records the choice on
 * the server and opens the checkout screen. A date comes from a horizontal strip of days or from a
 * separate calendar screen, whose reply is reformatted and shown on the strip. Each date change
 * fetches that day's slots into a list shown by AdapterTimeSlot. One isLoading flag, shared by the
 * slot fetch and the save request, is checked before each request starts. A fetch that finishes
 * for an outdated date starts another for the latest one.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterTimeSlot;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.HorizontalCalender.HorizontalCalendar;
import com.pelmeLin.HorizontalCalender.utils.HorizontalCalendarListener;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.SelectDateTime.ResponseSelectDateTime;
import com.pelmeLin.Models.TimeSlots.ResponseTimeSlot;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectDateAndTime extends BaseNetworkActivity {

    /**
     * Holds the chosen day as dd-MM-yyyy once init runs, and is the value sent to both endpoints
     * and to the calendar screen. It can change while a fetch is running, which is why
     * getTimeSlots compares it afterwards.
     */
    String selectedDate = "";
    /**
     * The address passed in under selectedAddress; it stays null when the extra is absent and is
     * forwarded as is to the checkout screen.
     */
    public AddressList obj;
    TextView textViewSubTitle, textViewSubTotal, textViewTotalItemCounts;
    public RelativeLayout relativeLayoutSaveAndProceed;
    public RelativeLayout relativeLayoutOpenCalendar;
    public RelativeLayout relativeLayoutNoTimeSlots;
    RecyclerView recyclerViewTimeSlot;
    ArrayList<String> arrayList;
    public int selectedTimeslotIndex = 0;
    Context context;
    HorizontalCalendar horizontalCalendar;
    AdapterTimeSlot adapterTimeSlot;
    SimpleDateFormat dateFormatDate;
    Calendar startDate, endDate;
    /**
     * Set to true before any request starts and cleared in each callback and in the offline
     * branch; while it is true, date picks only update selectedDate and taps on Save and proceed
     * are ignored.
     */
    boolean isLoading = false;
    int itemCount = 0;
    public String itemPrice = "";
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    Session session;
    /**
     * Empty until code outside this class assigns it, since no line here does; Save and proceed
     * does nothing while it is empty.
     */
    public String selectedTime = "";
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date_and_time);
        context = this;
        session = new Session(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("selectedAddress")) {
                obj = (AddressList) getIntent().getSerializableExtra("selectedAddress");
            }
        }
        init();
        setMenu();
        // Registered in onCreate because AndroidX requires launchers to be registered before the
        // activity starts; the calendar button set up in init reads this field only when tapped,
        // so assigning it after init works.
        someActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Here, no request code
                    if (result.getResultCode() == 500) {
                        // Only result code 500 is acted on; any other result, including the
                        // cancelled result of a plain back press, leaves the selection unchanged.
                        Intent data = result.getData();
                        if (data != null) {
                            selectedDate = data.getExtras().getString("calenderDate");
                            String formattedDate = "";
                            Calendar calendar = Calendar.getInstance();
                            // The calendar screen replies with yyyy-MM-dd while this screen uses
                            // dd-MM-yyyy, so the string is parsed and reformatted with
                            // dateFormatDate before the strip is moved to that day.
                            Date date = ServerUtility.getDateFromString("yyyy-MM-dd", selectedDate);
                            calendar.setTime(date);
                            formattedDate = dateFormatDate.format(calendar.getTime());
                            selectedDate = formattedDate;
                            horizontalCalendar.selectDate(calendar, false);
                        }
                    }
                });
    }

    public void init() {

        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);
        relativeLayoutSaveAndProceed = findViewById(R.id.relativeLayoutSaveAndProceed);
        relativeLayoutOpenCalendar = findViewById(R.id.relativeLayoutOpenCalendar);
        relativeLayoutNoTimeSlots = findViewById(R.id.relativeLayoutNoTimeSlots);
        recyclerViewTimeSlot = findViewById(R.id.recyclerViewTimeSlot);
        // The adapter is given this same list; getTimeSlots clears and refills it in place and
        // then notifies the adapter, rather than creating a new list.
        arrayList = new ArrayList();
        recyclerViewTimeSlot.setLayoutManager(new LinearLayoutManager(context));
        adapterTimeSlot = new AdapterTimeSlot(context, arrayList);
        recyclerViewTimeSlot.setAdapter(adapterTimeSlot);
        // Cart count and price are read only here, so the footer does not change on resume.
        itemCount = session.getPreIntValue("cartCount");
        itemPrice = session.getPrefValue("cartPrice");
        textViewSubTitle.setText(getString(R.string.subTotal));
        textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
        textViewSubTotal.setText(itemPrice);
        dateFormatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        startDate = Calendar.getInstance();
        // Today's date in dd-MM-yyyy is the starting selection, so the first fetch asks for
        // today's slots.
        selectedDate = dateFormatDate.format(new Date().getTime());
        Log.e("selectedDate", ": " + selectedDate);
        endDate = Calendar.getInstance();
        // 3000 months is 250 years, which in effect gives the strip no upper limit; startDate is
        // today, so past days cannot be reached.
        int noOfMonth = 3000;
        endDate.add(Calendar.MONTH, noOfMonth);
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .configure()
                .formatTopText("EEE")
                .formatMiddleText("dd")
                .showBottomText(false)
                .sizeTopText(13f)
                .sizeMiddleText(26f)
                .end()
                .build();
        horizontalCalendar.goToday(true);
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // The date is recorded even while a request is running; a slot fetch already in
                // flight then sees the change in its callback and fetches again.
                selectedDate = dateFormatDate.format(date.getTime());
                if (!isLoading) {
                    isLoading = true;
                    getTimeSlots();
                }
            }
        });
        // Both a chosen time and an idle screen are required; a tap that fails either check is
        // dropped with no message.
        relativeLayoutSaveAndProceed.setOnClickListener(view -> {
            if (!selectedTime.equals("")) {
                if (!isLoading) {
                    isLoading = true;
                    selectDateTime();
                }
            }
        });
        relativeLayoutOpenCalendar.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityCalender.class);
            // The current selection is passed so the calendar screen can open on it; its reply
            // comes back through the launcher registered in onCreate.
            intent.putExtra("dateFromSelection", selectedDate);
            someActivityResultLauncher.launch(intent);
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button background is reset to grey on every resume, whether or not a time is still
        // chosen.
        relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_rounded_box));
        // Once the booking payment status is set, this screen closes itself instead of refreshing,
        // so coming back to it after a completed payment leaves it.
        if (SessionCheckout.getBookingPaymentStatusShared(this)) {
            finish();
        } else if (!isLoading) {
            // Skipped back from the calendar, where the date listener has already started the
            // fetch; a second one would leave the first one's progress dialog up.
            isLoading = true;
            getTimeSlots();
        }

    }

    /**
     * Fetches slots for selectedDate behind a progress dialog; callers set isLoading to true
     * first, and each callback and the offline branch clear it again.
     */
    public void getTimeSlots() {
        try {
            // When offline, nothing is shown and isLoading is cleared.
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                Call<ResponseTimeSlot> call;
                // The holder is created before the client and receives the service only after
                // create returns, because the client takes the holder while the service does not
                // yet exist.
                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                ApiInterface service = ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class);
                holder.set(service);
                // Captured at send time so the callback can tell whether the user moved to another
                // date while the request ran.
                final String requestedDate = selectedDate;
                call = service.getTimeSlots(session.getPrefValue("Lang"), selectedDate);
                call.enqueue(new Callback<ResponseTimeSlot>() {
                    @Override
                    public void onResponse(Call<ResponseTimeSlot> call, Response<ResponseTimeSlot> response) {
                        ServerUtility.hideProgressbar(progressDialog);
                        isLoading = false;
                        // A 500 is logged with the request URL; Retrofit leaves body null for
                        // non-2xx replies, so the list then keeps its previous contents.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            arrayList.clear();
                            // A success flag other than 1 and a success without data both show the
                            // empty panel; only a success with data shows the list.
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayList.addAll(response.body().getData().getTime());
                                    relativeLayoutNoTimeSlots.setVisibility(View.GONE);
                                    recyclerViewTimeSlot.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                                    recyclerViewTimeSlot.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                                recyclerViewTimeSlot.setVisibility(View.GONE);
                            }
                            // isLoading is cleared above, whether or not a body arrived.
                            adapterTimeSlot.notifyDataSetChanged();
                        }
                        // For example, while the fetch for day A runs the user taps day B, and
                        // onDateSelected only sets selectedDate to B; here requestedDate A differs
                        // from B, so a fetch for B starts. This check runs even when the body was
                        // null, and only from onResponse.
                        if (!requestedDate.equals(selectedDate)) {
                            isLoading = true;
                            getTimeSlots();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseTimeSlot> call, Throwable t) {
                        android.util.Log.v("TAG", "onFailure" + t.getMessage());
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else {
                isLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the chosen date and time to the server and, on success, opens checkout with the same
     * date, time and address; unlike getTimeSlots it makes no online check before showing the
     * progress dialog.
     */
    public void selectDateTime() {
        try {
            MyServiceHolder holder = new MyServiceHolder();
            ApiInterface apiService = ApiClient.getNewAuthorizedClient(this, session.getToken(), holder).create(ApiInterface.class);
            holder.set(apiService);
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            Call<ResponseSelectDateTime> call = apiService.addDeliveryDateTime(session.getPrefValue("Lang"), selectedDate, selectedTime);
            call.enqueue(new Callback<ResponseSelectDateTime>() {
                @Override
                public void onResponse(Call<ResponseSelectDateTime> call, Response<ResponseSelectDateTime> response) {
                    // An exception while hiding the dialog is caught, so isLoading is still
                    // cleared and the response is still handled.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                    // Cleared before the result is checked, so the button works again after a
                    // rejected request or a 500.
                    isLoading = false;
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Intent intent = new Intent(context, ActivityCheckout.class);
                            intent.putExtra("selectedTime", selectedTime);
                            intent.putExtra("selectedDate", selectedDate);
                            intent.putExtra("selectedAddress", obj);
                            startActivity(intent);
                        } else {
                            if (response.body() != null) {
                                if (response.body().getError() != null) {
                                    // Only the first entry of the error list is shown.
                                    ServerUtility.showValidationAlert(ActivitySelectDateAndTime.this, response.body().getError().get(0).toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseSelectDateTime> call, Throwable t) {
                    System.out.println(t.getMessage());
                    isLoading = false;
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this layout's header views with the checkout title and makes the back arrow close the
     * screen.
     */
    public void setMenu() {
        ImageView imageViewBack;
        TextView textViewTitle;
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());
    }
}
