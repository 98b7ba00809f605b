/*
 * Shows a bottom sheet where the user rates one order with one of five smiley faces and an
 * optional message, then posts that rating to the server. getInstance stores the dashboard
 * fragment and order id directly on the instance. onCreateView inflates the layout, and init wires
 * the faces so each tap swaps all five icons and sets starRating, with five preselected. The
 * submit button calls submitFeedback, which shows a progress dialog through the dashboard and
 * sends the call asynchronously. On success it closes the sheet, saves the order as rated in
 * Session and plays the dashboard's success animation; on a server-reported error it closes and
 * shows the first error.
 */
package com.pelmeLin.BottomSheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Models.StoredOrder;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RateOrderBottomSheetHomePage extends BottomSheetDialogFragment {

    View v;
    ImageView imageViewSmileOne, imageViewSmileTwo, imageViewSmileThree, imageViewSmileFour, imageViewSmileFive;
    /**
     * starRating is sent as the strings "1" to "5"; an empty string means no face is chosen, and
     * the submit listener then shows a validation alert instead of posting.
     */
    String starRating = "", orderId = "";
    EditText editTextMessage;
    FragmentNewDashBoard fragmentNewDashBoard;
    Session session;
    RelativeLayout relativeLayoutSubmitFeedBack;
    DelayedProgressDialog progressDialog;

    /**
     * The dashboard must be non-null because alerts, the progress dialog's fragment manager and
     * the success animation all go through it; orderId is posted unchanged as the order to rate.
     */
    public static RateOrderBottomSheetHomePage getInstance(FragmentNewDashBoard fragmentDashBoard, String orderId) {
        RateOrderBottomSheetHomePage fragment = new RateOrderBottomSheetHomePage();
        fragment.fragmentNewDashBoard = fragmentDashBoard;
        fragment.orderId = orderId;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog here; the
        // show listener is needed because the sheet container only exists once the dialog is
        // shown.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // R in this file is the Material library's R, imported above, which is why every app
        // resource elsewhere is written as com.pelmeLin.R.
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        // A transparent container leaves only the inflated layout's own background visible;
        // requireNonNull throws if the container id is not found.
        Objects.requireNonNull(bottomSheet).setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(com.pelmeLin.R.layout.bottom_sheet_rate_order, container, false);
        init();
        // Recreated by the system (rotation, process death), the sheet has lost what getInstance
        // set, so it closes rather than post without an order id or the dashboard.
        if (fragmentNewDashBoard == null) {
            dismissAllowingStateLoss();
        }
        return v;
    }

    public void init() {
        // Session supplies the auth token, the language preference and the storage for the rated
        // order used by submitFeedback.
        session = new Session(getContext());
        imageViewSmileOne = v.findViewById(com.pelmeLin.R.id.imageViewSmileOne);
        imageViewSmileTwo = v.findViewById(com.pelmeLin.R.id.imageViewSmileTwo);
        imageViewSmileThree = v.findViewById(com.pelmeLin.R.id.imageViewSmileThree);
        imageViewSmileFour = v.findViewById(com.pelmeLin.R.id.imageViewSmileFour);
        imageViewSmileFive = v.findViewById(com.pelmeLin.R.id.imageViewSmileFive);
        editTextMessage = v.findViewById(com.pelmeLin.R.id.editTextMessage);
        relativeLayoutSubmitFeedBack = v.findViewById(com.pelmeLin.R.id.relativeLayoutSubmitFeedBack);


        // The five face listeners differ only in which face gets its selected drawable: the tapped
        // face is selected, the other four are reset to unselected, and starRating becomes the
        // tapped position, so tapping the third face gives "3".
        imageViewSmileOne.setOnClickListener(view -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_selected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_unselected));
            starRating = "1";
        });

        imageViewSmileTwo.setOnClickListener(view -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_selected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_unselected));
            starRating = "2";
        });

        imageViewSmileThree.setOnClickListener(view -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_selected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_unselected));
            starRating = "3";
        });

        imageViewSmileFour.setOnClickListener(view -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_selected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_unselected));
            starRating = "4";
        });

        imageViewSmileFive.setOnClickListener(view -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_selected));
            starRating = "5";
        });

        // Initial state selects the fifth face and sets starRating to "5", so submitting without
        // tapping any face posts a rating of 5.
        imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_one_unselected));
        imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_two_unselected));
        imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_three_unselected));
        imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_four_unselected));
        imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(), com.pelmeLin.R.mipmap.icon_smile_five_selected));
        starRating = "5";

        relativeLayoutSubmitFeedBack.setOnClickListener(view -> {
            if (starRating.equals("")) {
                ServerUtility.showValidationAlert(fragmentNewDashBoard.requireActivity(), getString(com.pelmeLin.R.string.pleaseSelectRating));
            } else {
                submitFeedback();
            }
        });
    }

    public void submitFeedback() {
        try {
            // A new progress dialog is created on each submit and kept in the field so the
            // callbacks can hide it.
            progressDialog = new DelayedProgressDialog();
            // The dialog is hosted by the dashboard's parent fragment manager rather than this
            // sheet's own.
            ServerUtility.showProgressbar(progressDialog, fragmentNewDashBoard.getParentFragmentManager());

            // The holder goes into the client before the service exists and is filled right after,
            // and the request is made through the holder's service.
            MyServiceHolder serviceHolder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(getContext(), session.getToken(), serviceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            serviceHolder.set(service);

            // Arguments are the stored language preference, the order id, the rating string and
            // the message text, which may be empty.
            Call<ResponseUpdateCart> call = serviceHolder.get().submitFeedback(session.getPrefValue("Lang"),
                    orderId,
                    starRating,
                    editTextMessage.getText().toString()
            );

            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                    // The progress dialog is hidden before the body is checked, so a reply with no
                    // parsed body only hides it and leaves the sheet open without a message.
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            try {
                                // The sheet is closed first; every step of this block runs inside
                                // the try, so an exception here is printed instead of escaping the
                                // Retrofit callback.
                                dismissAllowingStateLoss();
                                // The saved order carries only the id and rated=true, and the
                                // isOrderRatePopUpShow flag is stored as true alongside it.
                                StoredOrder storedOrder = new StoredOrder();
                                storedOrder.setOrderId(orderId);
                                storedOrder.setRated(true);
                                session.setOrder(storedOrder);
                                session.setPrefValue("isOrderRatePopUpShow", Boolean.valueOf(true));

                                // The animation view is shown here and hidden again only when its
                                // animation ends. A listener is attached on each successful
                                // submit and removes itself once the animation ends.
                                fragmentNewDashBoard.progressBarProfileSuccess.setVisibility(View.VISIBLE);
                                fragmentNewDashBoard.progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        super.onAnimationStart(animator);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        fragmentNewDashBoard.progressBarProfileSuccess.setVisibility(View.GONE);
                                        fragmentNewDashBoard.progressBarProfileSuccess.removeAnimatorListener(this);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                        super.onAnimationRepeat(animator);
                                    }

                                    @Override
                                    public void onAnimationPause(Animator animator) {
                                        super.onAnimationPause(animator);
                                    }

                                    @Override
                                    public void onAnimationResume(Animator animator) {
                                        super.onAnimationResume(animator);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                        super.onAnimationCancel(animator);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                dismissAllowingStateLoss();
                                // Only the first entry of the error list is shown, through
                                // toString; an empty list throws on get(0), which the catch below
                                // prints.
                                ServerUtility.showValidationAlert(fragmentNewDashBoard.requireActivity(), response.body().getError().get(0).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    // On a network failure only the progress dialog is hidden; the sheet stays
                    // open with the chosen rating and message, so the user can tap submit again.
                    ServerUtility.hideProgressbar(progressDialog);
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are printed and do not
            // reach the caller.
            e.printStackTrace();
        }
    }
}
