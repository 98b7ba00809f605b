/*
 * Shows a checkout bottom sheet where the user chooses immediate delivery or a scheduled date and
 * time slot, and sends that choice to the server. getInstance passes in the checkout activity and
 * a first time-slot response. onCreateView calls init, which wires the option rows, renders that
 * first response and builds the date strip when scheduling is needed. Picking a date runs
 * getTimeSlots, which fetches slots for selectedDate and re-renders the sheet. Confirm runs
 * selectDateTime, which on success copies the result into ActivityCheckout and dismisses the
 * sheet. The isLoading and isSelectDateClick flags keep at most one request of each kind in
 * flight.
 */
package com.pelmeLin.BottomSheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterSelectTimeSlots;
import com.pelmeLin.Firebase.FirebaseApiStore.FirebaseDatabaseApiHelper;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.HorizontalCalender.HorizontalCalendar;
import com.pelmeLin.HorizontalCalender.utils.HorizontalCalendarListener;
import com.pelmeLin.Models.SelectDateTime.ResponseSelectDateTime;
import com.pelmeLin.Models.TimeSlots.ResponseTimeSlot;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCheckout;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The constructor takes no arguments. getInstance assigns the checkout activity and the first slot
 * response straight to fields instead of passing them through a Bundle.
 */
public class ChangeDateTimeBottomSheet extends BottomSheetDialogFragment {
    /**
     * Stops overlapping time-slot requests. Date listeners set it before calling getTimeSlots, and
     * that method clears it when offline; its callbacks clear it on failure or on any response.
     */
    boolean isLoading = false;
    /**
     * Stops repeated Confirm taps. The Confirm listener sets it before calling selectDateTime, and
     * both of that method's callbacks clear it, whether the server accepted or rejected the
     * choice.
     */
    boolean isSelectDateClick = false;

    /**
     * Tick images for the two options. Exactly one of them is set selected, and every branch that
     * switches mode flips both.
     */
    ImageView imageViewSelector, imageViewSelectorSchedule;
    RecyclerView recyclerViewTimeSlot;
    /**
     * Sections of the inflated layout. relativeLayoutCalenderTimeMain holds the date strip and
     * slot list and is shown only in schedule mode. relativeLayoutNoTimeSlots replaces the list
     * when there is nothing to show.
     */
    RelativeLayout relativeDeliveryNow, relativeLayoutCalenderTimeMain, relativeLayoutSchedule, relativeLayoutNoTimeSlots, relativeLayoutCalenderTime, relativeLayoutConfirm;
    ActivityCheckout activityCheckout;
    View view;
    /**
     * selectedDate and selectedTime are the values sent to the server. deliveryStatus is the text
     * written to the checkout screen after a successful confirm. In schedule mode it is built as
     * "<selectedDate>, <selectedTime>" from the values present when that mode was entered. This
     * file never assigns selectedTime itself; the field is public, and the adapter is given this
     * fragment.
     */
    public String selectedTime = "", deliveryStatus = "Deliver Now (Within 90 Mins)", selectedDate = "";
    /**
     * deliveryNow is 1 for immediate delivery and 0 for scheduled delivery; selectDateTime sends
     * "now" when it is 1. isMethodClick uses the same encoding and decides whether the date strip
     * section is shown when slots exist.
     */
    public int selectedTimeslotIndex = 0, deliveryNow = 1, isMethodClick = 1;
    Session session;
    /**
     * Bounds of the date strip. init sets them before any code path that builds the strip.
     */
    Calendar endDate, startDate;
    AdapterSelectTimeSlots adapterSelectTimeSlots;
    HorizontalCalendar horizontalCalendarView;
    /**
     * dd-MM-yyyy formatter. It produces selectedDate on devices below API 26, where java.time is
     * not used.
     */
    SimpleDateFormat dateFormatDate;
    /**
     * Backing list shared with the adapter. Every successful response clears and refills this same
     * instance, so the adapter must be notified after each change.
     */
    ArrayList<String> arrayList;
    /**
     * Slot response handed in by getInstance. init renders it once; later dates are loaded through
     * getTimeSlots.
     */
    ResponseTimeSlot responseTimeSlot;
    /**
     * Each request replaces this field with a new dialog, and the request's callback hides
     * whichever dialog the field holds when the callback runs.
     */
    DelayedProgressDialog progressDialog;

    /**
     * Builds the sheet with cancelling turned off, so back presses and outside taps do not close
     * it. In this file the sheet closes only through dismiss after a successful confirm.
     */
    public static ChangeDateTimeBottomSheet getInstance(ActivityCheckout activityCheckout, ResponseTimeSlot responseTimeSlot) {
        ChangeDateTimeBottomSheet changeDateTimeBottomSheet = new ChangeDateTimeBottomSheet();
        changeDateTimeBottomSheet.activityCheckout = activityCheckout;
        changeDateTimeBottomSheet.responseTimeSlot = responseTimeSlot;
        changeDateTimeBottomSheet.setCancelable(false);
        return changeDateTimeBottomSheet;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The bottom-sheet container exists only once the dialog is shown, so setupBottomSheet is
        // deferred to the show listener.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }


    /**
     * Makes the material container transparent so only the inflated layout's own background is
     * visible. It then forces the sheet to fully expanded, so the whole content shows without
     * dragging.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheetLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        // requireNonNull turns a missing container into an immediate NullPointerException instead
        // of a later failure.
        Objects.requireNonNull(bottomSheetLayout).setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        ViewGroup.LayoutParams layoutParams = bottomSheetLayout.getLayoutParams();

        bottomSheetLayout.setLayoutParams(layoutParams);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view must be inflated and stored before init runs, because init looks up every child
        // through this field.
        view = inflater.inflate(R.layout.change_date_time_bottom_sheet, container, false);
        // Replaces the hard-coded English default with the localized string before init runs.
        deliveryStatus = requireContext().getString(R.string.DeliveryNowInMinutes);

        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // On API 26 and above, stops the dialog container from fitting system windows and asks for
        // dark status-bar icons. It ORs the new flag into the existing flags so the others are
        // kept.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window window = getDialog().getWindow();
                View parentLayout = window.findViewById(com.google.android.material.R.id.container);
                parentLayout.setFitsSystemWindows(false);
                int flags = window.getDecorView().getSystemUiVisibility();
                // this will apply LIGHT_STATUS_BAR flag on top of existing flags
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                //set updated flags
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * Order matters here. View lookups come first, then click listeners. startDate, endDate and
     * the adapter are created before the surge and response branches, which may build the date
     * strip and notify the adapter at once. Both date-strip listeners run only after init
     * finishes, so they see dateFormatDate and the dates already set.
     */
    public void init() {
        session = new Session(getContext());
        // Resets the flag each time the sheet opens. It is set back to true later only when no
        // time slots are available.
        session.setPrefValue("isNowHidden", false);
        relativeDeliveryNow = view.findViewById(R.id.relativeDeliveryNow);
        relativeLayoutSchedule = view.findViewById(R.id.relativeLayoutSchedule);
        relativeLayoutNoTimeSlots = view.findViewById(R.id.relativeLayoutNoTimeSlots);
        relativeLayoutCalenderTime = view.findViewById(R.id.relativeLayoutCalenderTime);
        relativeLayoutConfirm = view.findViewById(R.id.relativeLayoutConfirm);
        imageViewSelector = view.findViewById(R.id.imageViewSelector);
        imageViewSelectorSchedule = view.findViewById(R.id.imageViewSelectorSchedule);
        recyclerViewTimeSlot = view.findViewById(R.id.recyclerViewTimeSlot);
        relativeLayoutCalenderTimeMain = view.findViewById(R.id.relativeLayoutCalenderTimeMain);

        // Switches to immediate delivery. It hides the date strip section but keeps the outer
        // container visible, and restores the localized status text.
        relativeDeliveryNow.setOnClickListener(v -> {
            imageViewSelector.setSelected(true);
            imageViewSelectorSchedule.setSelected(false);
            relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
            relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
            deliveryStatus = requireContext().getString(R.string.DeliveryNowInMinutes);

            deliveryNow = 1;
            isMethodClick = 1;
        });
        // Lets the outer section take part in nested scrolling, so the slot list inside the sheet
        // can scroll.
        relativeLayoutCalenderTime.setNestedScrollingEnabled(true);
        // Switches to schedule mode and builds the date strip the first time it is needed. The
        // same guarded builder appears in four places, and the null check keeps a single instance
        // whichever path reaches it first.
        relativeLayoutSchedule.setOnClickListener(v -> {
            isMethodClick = 0;
            imageViewSelectorSchedule.setSelected(true);
            imageViewSelector.setSelected(false);
            relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
            relativeLayoutCalenderTimeMain.setVisibility(View.VISIBLE);
            relativeLayoutConfirm.setVisibility(View.VISIBLE);
            deliveryStatus = selectedDate + ", " + selectedTime;

            deliveryNow = 0;
            if (horizontalCalendarView == null) {
                // The strip spans startDate to endDate with five days visible. It shows the
                // weekday name above the two-digit day and no bottom text.
                horizontalCalendarView = new HorizontalCalendar.Builder(view, R.id.calendarViewHorizontal)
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
                // goToday runs before the listener is attached.
                horizontalCalendarView.goToday(true);
                horizontalCalendarView.setCalendarListener(new HorizontalCalendarListener() {
                    @Override
                    public void onDateSelected(Calendar date, int position) {
                        // selectedDate always takes the dd-MM form plus a four-digit year. For
                        // example, the fifth day of March becomes "05-03-" followed by the year.
                        // The parseDefaulting calls affect only parsing, not this format call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            DateTimeFormatter f = new DateTimeFormatterBuilder()
                                    .appendPattern("dd-MM-uuuu")
                                    .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                                    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                                    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                                    .toFormatter(Locale.ENGLISH);
                            // Converts the Calendar instant to a date in the device's default
                            // zone, so the day matches what the strip displays locally.
                            LocalDate localDateSelect = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                            selectedDate = f.format(localDateSelect);
                        } else {
                            try {
                                selectedDate = dateFormatDate.format(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Skips the fetch while one is already pending. The new date is still
                        // stored in selectedDate and will be used by the next request.
                        if (!isLoading) {
                            isLoading = true;
                            getTimeSlots();
                        }
                    }
                });
            }
        });
        // Date format for API calls
        dateFormatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // On API 26 and above, selectedDate starts as today. On older devices it stays empty until
        // a date is picked in the strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            selectedDate = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH).format(localDate);
        }
        // The range runs from now to 12 × 250 = 3000 months, or 250 years, ahead, so the strip
        // effectively has no upper limit.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 12 * 250);
        arrayList = new ArrayList<>();

        recyclerViewTimeSlot.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives this fragment and the shared list, so later clear and addAll calls
        // on arrayList show up once the adapter is notified.
        adapterSelectTimeSlots = new AdapterSelectTimeSlots(ChangeDateTimeBottomSheet.this, arrayList);
        recyclerViewTimeSlot.setAdapter(adapterSelectTimeSlots);

        imageViewSelector.setSelected(true);
        imageViewSelectorSchedule.setSelected(false);
        //Surge or not ?
        if (ActivityCheckout.isFromSurge) {
            // INVISIBLE hides the schedule option but keeps its space in the layout, unlike GONE.
            relativeLayoutSchedule.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutSchedule.setVisibility(View.VISIBLE);
        }

        // A surgeOption of 1 opens the sheet already in schedule mode, with the same state changes
        // as tapping the schedule row. Any other value resets the sheet to immediate delivery.
        if (ActivityCheckout.surgeOption == 1) {
            isMethodClick = 0;
            imageViewSelectorSchedule.setSelected(true);
            imageViewSelector.setSelected(false);
            relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
            relativeLayoutCalenderTimeMain.setVisibility(View.VISIBLE);
            relativeLayoutConfirm.setVisibility(View.VISIBLE);
            deliveryStatus = selectedDate + ", " + selectedTime;

            deliveryNow = 0;
            if (horizontalCalendarView == null) {
                horizontalCalendarView = new HorizontalCalendar.Builder(view, R.id.calendarViewHorizontal)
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

                horizontalCalendarView.goToday(true);
                horizontalCalendarView.setCalendarListener(new HorizontalCalendarListener() {
                    @Override
                    public void onDateSelected(Calendar date, int position) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            DateTimeFormatter f = new DateTimeFormatterBuilder()
                                    .appendPattern("dd-MM-uuuu")
                                    .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                                    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                                    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                                    .toFormatter(Locale.ENGLISH);

                            LocalDate localDateSelect = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                            selectedDate = f.format(localDateSelect);
                        } else {
                            try {
                                selectedDate = dateFormatDate.format(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!isLoading) {
                            isLoading = true;
                            getTimeSlots();
                        }
                    }
                });
            }
        } else {
            imageViewSelector.setSelected(true);
            imageViewSelectorSchedule.setSelected(false);
            relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
            relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
            deliveryStatus = requireContext().getString(R.string.DeliveryNowInMinutes);
            deliveryNow = 1;
            isMethodClick = 1;
        }

        // Renders the first response with the same decision tree that getTimeSlots uses. A now
        // value of "1" shows the immediate option. Any other value hides it and forces schedule
        // mode. A null data object shows the empty state. Any exception, such as a null now value,
        // is caught, which skips the rest of this block, but the Confirm setup below still runs.
        try {
            if (responseTimeSlot.getSuccess() == 1) {
                if (responseTimeSlot.getData() != null) {
                    if (responseTimeSlot.getData().getNow().equals("1")) {
                        relativeDeliveryNow.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                    } else {
                        // The server does not offer immediate delivery, so the sheet switches to
                        // schedule mode and builds the strip if it does not exist yet.
                        isMethodClick = 0;
                        relativeDeliveryNow.setVisibility(View.GONE);
                        imageViewSelectorSchedule.setSelected(true);
                        imageViewSelector.setSelected(false);
                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                        deliveryStatus = selectedDate + ", " + selectedTime;
                        deliveryNow = 0;
                        if (horizontalCalendarView == null) {
                            horizontalCalendarView = new HorizontalCalendar.Builder(view, R.id.calendarViewHorizontal)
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

                            horizontalCalendarView.goToday(true);
                            horizontalCalendarView.setCalendarListener(new HorizontalCalendarListener() {
                                @Override
                                public void onDateSelected(Calendar date, int position) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            DateTimeFormatter f = new DateTimeFormatterBuilder()
                                                    .appendPattern("dd-MM-uuuu")
                                                    .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                                                    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                                                    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                                                    .toFormatter(Locale.ENGLISH);

                                            try {
                                                LocalDate localDateSelect = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                                                selectedDate = f.format(localDateSelect);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            selectedDate = dateFormatDate.format(date.getTime());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (!isLoading) {
                                        isLoading = true;
                                        getTimeSlots();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Success but no data object: the empty-state panel replaces the slot list.
                    isLoading = false;
                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                    recyclerViewTimeSlot.setVisibility(View.GONE);
                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                }
                // Slots are appended only when data and its time list are both non-null. Otherwise
                // the list stays empty and the no-slots branch below runs.
                if (responseTimeSlot.getData() != null && responseTimeSlot.getData().getTime() != null) {
                    arrayList.addAll(responseTimeSlot.getData().getTime());
                }
                if (!arrayList.isEmpty()) {
                    // With slots available, the strip section is shown only in schedule mode. In
                    // immediate mode it stays hidden even though slots were loaded.
                    if (isMethodClick == 1) {
                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                    } else if (isMethodClick == 0) {
                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTimeMain.setVisibility(View.VISIBLE);
                        relativeLayoutNoTimeSlots.setVisibility(View.GONE);
                        recyclerViewTimeSlot.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No Time SLots Available
                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                    recyclerViewTimeSlot.setVisibility(View.GONE);
                    // Records in the session that no slots were available. init cleared this flag
                    // when the sheet opened.
                    session.setPrefValue("isNowHidden", true);
                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                }
            } else {
                // On an unsuccessful response, only the immediate option's visibility is updated,
                // and the empty state is shown if nothing was loaded.
                if (responseTimeSlot.getData() != null) {
                    if (responseTimeSlot.getData().getNow().equals("1")) {
                        relativeDeliveryNow.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                    } else {
                        relativeDeliveryNow.setVisibility(View.GONE);
                    }
                }

                if (arrayList.isEmpty()) {
                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                    recyclerViewTimeSlot.setVisibility(View.GONE);
                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                    session.setPrefValue("isNowHidden", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Confirm is enabled with the green background whatever the response held, so the user can
        // always submit.
        relativeLayoutConfirm.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rounded_green_radius));
        relativeLayoutConfirm.setEnabled(true);
        // Makes the adapter show whatever was added to the shared list above.
        adapterSelectTimeSlots.notifyDataSetChanged();

        relativeLayoutConfirm.setOnClickListener(v -> {
            if (!isSelectDateClick) {
                isSelectDateClick = true;
                selectDateTime();
            }
        });

    }

    /**
     * Fetches slots for selectedDate and re-renders the sheet. Callers set isLoading to true
     * first. It is cleared when the device is offline, when the body is null, after rendering, or
     * on failure. The surrounding try covers only building and enqueuing the call; the callbacks
     * run later, outside it.
     */
    public void getTimeSlots() {
        try {
            if (ServerUtility.isOnline(requireContext())) {
                // A new progress dialog is created per request and stored in the field that the
                // callbacks hide.
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                // The client is built with the session token and with the holder itself, and the
                // service created from it is then stored in that same holder.
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireContext(), token, myServiceHolder).create(ApiInterface.class));
                myServiceHolder.get().getTimeSlots(session.getPrefValue("Lang"), selectedDate).enqueue(new Callback<ResponseTimeSlot>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseTimeSlot> call, @NonNull Response<ResponseTimeSlot> response) {
                        ServerUtility.hideProgressbar(progressDialog);
                        // A 500 response is only logged to Firebase. If the response still has a
                        // body, it is rendered below like any other.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(requireContext(), "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            // Clears the previous date's slots before any branching, so a response
                            // without slots ends in the empty state rather than showing stale
                            // entries.
                            arrayList.clear();
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    if (response.body().getData().getNow().equals("1")) {
                                        relativeDeliveryNow.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                                    } else {
                                        // Same forced switch to schedule mode as in init, because
                                        // the server does not offer immediate delivery for this
                                        // response.
                                        isMethodClick = 0;
                                        relativeDeliveryNow.setVisibility(View.GONE);
                                        imageViewSelectorSchedule.setSelected(true);
                                        imageViewSelector.setSelected(false);
                                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                        deliveryStatus = selectedDate + ", " + selectedTime;
                                        deliveryNow = 0;
                                        // Builds the strip here when a response forces schedule
                                        // mode before the user ever opened it. Its listener calls
                                        // getTimeSlots again for later dates.
                                        if (horizontalCalendarView == null) {
                                            horizontalCalendarView = new HorizontalCalendar.Builder(view, R.id.calendarViewHorizontal)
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

                                            horizontalCalendarView.goToday(true);
                                            horizontalCalendarView.setCalendarListener(new HorizontalCalendarListener() {
                                                @Override
                                                public void onDateSelected(Calendar date, int position) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        DateTimeFormatter f = new DateTimeFormatterBuilder()
                                                                .appendPattern("dd-MM-uuuu")
                                                                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                                                                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                                                                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                                                                .toFormatter(Locale.ENGLISH);
                                                        LocalDate localDateSelect = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                                                        selectedDate = f.format(localDateSelect);
                                                    } else {
                                                        try {
                                                            selectedDate = dateFormatDate.format(date.getTime());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (!isLoading) {
                                                        isLoading = true;
                                                        getTimeSlots();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                                    recyclerViewTimeSlot.setVisibility(View.GONE);
                                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                }
                                // Refills the shared list that was cleared above. A null data
                                // object or null time list leaves it empty.
                                if (response.body().getData() != null && response.body().getData().getTime() != null) {
                                    arrayList.addAll(response.body().getData().getTime());
                                }
                                // Same visibility rules as in init. The slot list appears only in
                                // schedule mode, and an empty list sets the isNowHidden session
                                // flag.
                                if (!arrayList.isEmpty()) {
                                    if (isMethodClick == 1) {
                                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                                    } else if (isMethodClick == 0) {
                                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTimeMain.setVisibility(View.VISIBLE);
                                        relativeLayoutNoTimeSlots.setVisibility(View.GONE);
                                        recyclerViewTimeSlot.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // No Time SLots Available
                                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                                    recyclerViewTimeSlot.setVisibility(View.GONE);
                                    session.setPrefValue("isNowHidden", true);
                                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Unsuccessful response: only the immediate option's visibility is
                                // updated. The list was already cleared, so the empty state always
                                // follows.
                                if (response.body().getData() != null) {
                                    if (response.body().getData().getNow().equals("1")) {
                                        relativeDeliveryNow.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                        relativeLayoutCalenderTimeMain.setVisibility(View.GONE);
                                    } else {
                                        relativeDeliveryNow.setVisibility(View.GONE);
                                    }
                                }

                                if (arrayList.isEmpty()) {
                                    relativeLayoutNoTimeSlots.setVisibility(View.VISIBLE);
                                    recyclerViewTimeSlot.setVisibility(View.GONE);
                                    relativeLayoutCalenderTime.setVisibility(View.VISIBLE);
                                    session.setPrefValue("isNowHidden", true);
                                }
                            }

                            // requireContext throws once the fragment is detached, so the
                            // background update is wrapped to keep the flag reset and adapter
                            // refresh running.
                            try {
                                relativeLayoutConfirm.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rounded_green_radius));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            relativeLayoutConfirm.setEnabled(true);
                            // Clears the guard only after rendering, so a date tap that arrives
                            // while the response is being rendered does not start a second fetch.
                            isLoading = false;

                            adapterSelectTimeSlots.notifyDataSetChanged();
                        } else {
                            // Without a body, nothing is rendered and the previous list stays.
                            // Only the guard is released.
                            isLoading = false;
                        }
                    }

                    // Releases the guard so the next date tap fetches again, hides the dialog and
                    // logs the error with the request URL.
                    @Override
                    public void onFailure(@NonNull Call<ResponseTimeSlot> call, @NonNull Throwable t) {
                        Log.v("TAG", "onFailure" + t.getMessage());
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(requireContext(), t.getMessage(), call.request().url().toString());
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
     * Sends the chosen date and time. Immediate delivery sends the literal "now" in place of
     * selectedTime, for example ("<date>", "now") or ("<date>", selectedTime) for a slot. On
     * success the values are copied into the checkout activity, which is then refreshed.
     */
    public void selectDateTime() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        // Builds a new authorized service for each submit, in the same way as getTimeSlots.
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(), token, myServiceHolder).create(ApiInterface.class));
        Log.e("selectedDateInApi", "onDateSelected: " + selectedDate);
        String deliveryTime = deliveryNow == 1 ? "now" : selectedTime;
        Log.e("deliveryTimeApi", "onDateSelected: " + deliveryTime);
        // The new dialog is assigned to the field in the same expression, so the callbacks hide
        // this request's dialog.
        ServerUtility.showProgressbar(progressDialog = new DelayedProgressDialog(), getParentFragmentManager());
        myServiceHolder.get().addDeliveryDateTime(session.getPrefValue("Lang"), selectedDate, deliveryTime).enqueue(new Callback<ResponseSelectDateTime>() {
            @Override
            public void onResponse(@NonNull Call<ResponseSelectDateTime> call, @NonNull Response<ResponseSelectDateTime> response) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(requireContext(), "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        try {
                            // Logs the successful call with its parameters in query-string form.
                            FirebaseDatabaseApiHelper.storeToFirebase(requireContext(), "", call.request().url().toString(), "delivery_date=" + selectedDate + "&delivery_time=" + deliveryTime, response.body().getSuccess().toString());
                            // Falls back to the host activity when the field was never set, for
                            // example when the sheet was created without getInstance.
                            if (activityCheckout == null) activityCheckout = (ActivityCheckout) requireActivity();
                            // Dismisses before writing to the activity. The local activityCheckout
                            // reference stays valid, so the writes that follow still apply.
                            dismiss();
                            activityCheckout.selectedDate = selectedDate;
                            activityCheckout.selectedTime = selectedTime;
                            activityCheckout.textViewDateTimeEdit.setText(deliveryStatus);

                            // A missing data object or an empty estimate keeps the activity's
                            // previous estimatedDeliveryTime.
                            if (response.body().getData() != null && !response.body().getData().getEstimatedDeliveryTime().equals("")) {
                                activityCheckout.estimatedDeliveryTime = response.body().getData().getEstimatedDeliveryTime();
                            }
                            // Once the delivery time is set, the activity shows its custom popup
                            // only when it holds a non-empty tier discount.
                            if (!activityCheckout.tierDiscount.isEmpty()) {
                                activityCheckout.showCustomPopup();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only the first server error is shown. If the error list is null, the
                        // sheet stays open with no message.
                        if (response.body() != null && response.body().getError() != null) {
                            ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0).toString());
                        }
                    }
                }
                // Re-enabled on every response, whether it succeeded, was rejected or had no body,
                // so the user can tap Confirm again.
                isSelectDateClick = false;
            }

            @Override
            public void onFailure(@NonNull Call<ResponseSelectDateTime> call, @NonNull Throwable t) {
                System.out.println(t.getMessage());
                // Clears the flag before hiding the dialog, so Confirm becomes usable again even
                // if hiding throws.
                isSelectDateClick = false;
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirebaseDatabaseHelper.storeToFirebase(requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }
}
