/*
 * Shows a bottom sheet where the user picks a one-to-five smiley rating and types feedback for one
 * order, then posts both through Retrofit. The host is either an ActivityOrderList or a
 * FragmentOrderList, handed in by getInstance; the host supplies the fragment manager for the
 * progress dialog, the context for alerts, and the success view. On show, the sheet's container is
 * made transparent. onCreateView calls init, which wires the smileys and the submit button. A tap
 * on submit checks the input and calls submitFeedback, whose callback closes the sheet and either
 * plays the host's success animation or shows the server's first error.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelmeLin.Fragments.FragmentOrderList;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityOrderList;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps its host and order id in plain fields, not in fragment arguments, so these values exist
 * only on the instance that getInstance built.
 */
public class RateOrderBottomSheet extends BottomSheetDialogFragment {

    View rootView;
    /**
     * These five views work as one single-choice group. The index of the selected one is kept only
     * as text in starRating.
     */
    ImageView imageViewSmileOne,imageViewSmileTwo,imageViewSmileThree,imageViewSmileFour,imageViewSmileFive;
    /**
     * Holds the rating as the text "1" to "5", sent to the server unchanged. It starts empty, and
     * init sets it to "5" before the user can tap anything.
     */
    String starRating="";
    EditText editTextMessage;
    RelativeLayout relativeLayoutSubmitFeedBack;
    Session session;
    /**
     * Only one host needs to be set. Wherever both are checked, activityOrderList wins and
     * fragmentOrderList is used only when it is null.
     */
    ActivityOrderList activityOrderList;
    FragmentOrderList fragmentOrderList;
    /**
     * Assigns the fields directly, so a sheet that the system recreates has null hosts and an
     * empty order id. onCreateView closes such a sheet.
     */
    public static RateOrderBottomSheet getInstance(ActivityOrderList activityOrderList, FragmentOrderList fragmentOrderList, String orderId) {
        RateOrderBottomSheet rateOrderBottomSheet = new RateOrderBottomSheet();
        rateOrderBottomSheet.activityOrderList=activityOrderList;
        rateOrderBottomSheet.fragmentOrderList=fragmentOrderList;
        rateOrderBottomSheet.orderId=orderId;
        return rateOrderBottomSheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For a BottomSheetDialogFragment the superclass builds a BottomSheetDialog, so this cast
        // holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The container view exists only once the dialog is shown, so the background change waits
        // for the show event.
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    /**
     * Clears the Material container's background so that only the inflated layout's own background
     * is visible.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // requireNonNull throws a NullPointerException if the dialog has no view with the
        // design_bottom_sheet id.
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Stays empty unless getInstance sets it, and is sent as is in the request.
     */
    String orderId="";
    /**
     * A new dialog is created on each submit. The Retrofit callbacks read this field to hide it.
     */
    DelayedProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        rootView = layoutInflater.inflate(R.layout.bottom_sheet_rate_order, viewGroup, false);
        // Must run after rootView is inflated, because every findViewById in init looks inside it.
        init();
        // Recreated by the system (rotation, process death), the sheet has lost what getInstance
        // set, so it closes rather than post without an order id or a host.
        if (activityOrderList == null && fragmentOrderList == null) {
            dismissAllowingStateLoss();
        }
        return rootView;
    }

    /**
     * Binds the views, gives each smiley a listener, then applies the default selection. Calling
     * it twice adds the listeners again on the same views.
     */
    public void init()
    {
        session=new Session(getContext());
        imageViewSmileOne=rootView.findViewById(R.id.imageViewSmileOne);
        imageViewSmileTwo=rootView.findViewById(R.id.imageViewSmileTwo);
        imageViewSmileThree=rootView.findViewById(R.id.imageViewSmileThree);
        imageViewSmileFour=rootView.findViewById(R.id.imageViewSmileFour);
        imageViewSmileFive=rootView.findViewById(R.id.imageViewSmileFive);
        editTextMessage=rootView.findViewById(R.id.editTextMessage);
        relativeLayoutSubmitFeedBack=rootView.findViewById(R.id.relativeLayoutSubmitFeedBack);

        // Each smiley listener sets its own icon to the selected form and the other four to
        // unselected, then records its number. For example, a tap on the third gives "3" with only
        // icon three selected.
        imageViewSmileOne.setOnClickListener(v -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_selected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_unselected));
            starRating="1";
        });

        imageViewSmileTwo.setOnClickListener(v -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_selected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_unselected));
            starRating="2";
        });

        imageViewSmileThree.setOnClickListener(v -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_selected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_unselected));
            starRating="3";
        });

        imageViewSmileFour.setOnClickListener(v -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_selected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_unselected));
            starRating="4";
        });

        imageViewSmileFive.setOnClickListener(v -> {
            imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_unselected));
            imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_unselected));
            imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_unselected));
            imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_unselected));
            imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_selected));
            starRating="5";
        });

        // The default is the fifth smiley with starRating "5", so a user who taps no smiley
        // submits a rating of 5.
        imageViewSmileOne.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_one_unselected));
        imageViewSmileTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_two_unselected));
        imageViewSmileThree.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_three_unselected));
        imageViewSmileFour.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_four_unselected));
        imageViewSmileFive.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.icon_smile_five_selected));
        starRating="5";

        // The message is checked first and the rating second. The check is an exact comparison
        // with "", so a message of only spaces, such as "  ", passes.
        relativeLayoutSubmitFeedBack.setOnClickListener(v -> {
            if (!editTextMessage.getText().toString().equals(""))
            {
                if (starRating.equals(""))
                {

                    // The alert goes to the activity host if set, otherwise to the activity that
                    // holds the fragment host.
                    ServerUtility.showValidationAlert(activityOrderList!=null?activityOrderList:fragmentOrderList.requireActivity(),getString(R.string.pleaseSelectRating));
                }
                else
                {
                    submitFeedback();
                }
            }
            else
            {
                ServerUtility.showValidationAlert(activityOrderList!=null?activityOrderList:fragmentOrderList.requireActivity(),"Please enter feedback");
            }
        });
    }


    /**
     * Shows a progress dialog, builds an authorized API client from the session token, and sends
     * orderId, starRating and the message text. The result is handled asynchronously in the
     * callback below.
     */
    public void submitFeedback()
    {
        try {
            // The progress dialog is shown with the activity's support fragment manager, or with
            // the fragment host's parent fragment manager when there is no activity.
            progressDialog=new DelayedProgressDialog();
            if (activityOrderList!=null)
            {
                ServerUtility.showProgressbar(progressDialog, activityOrderList.getSupportFragmentManager());
            }
            else
            {
                ServerUtility.showProgressbar(progressDialog, fragmentOrderList.getParentFragmentManager());
            }
            // The holder is passed to the client factory while still empty, then filled with the
            // interface built from that client. The call at the next steps reads it back with get,
            // so set must come first.
            MyServiceHolder myServiceHolder=new MyServiceHolder();
            String token=session.getToken();
            ApiInterface apiInterface=ApiClient.getNewAuthorizedClient(getContext(),token,myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            // Arguments in order are the stored "Lang" preference, the order id, the rating text
            // and the typed message.
            Call<ResponseUpdateCart> responseCall=myServiceHolder.get().submitFeedback(session.getPrefValue("Lang"), orderId, starRating, editTextMessage.getText().toString());
            // enqueue returns at once. On Android, Retrofit runs these callbacks on the main
            // thread, so they may touch views.
            responseCall.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                    // The progress dialog is hidden first on every response, whatever its body
                    // holds.
                    ServerUtility.hideProgressbar(progressDialog);
                    // Retrofit gives a null body for an unsuccessful HTTP status. In that case
                    // nothing else happens and the sheet stays open with its input.
                    if (response.body()!=null)
                    {
                        // Only a success value of exactly 1 counts as accepted. Any other value
                        // takes the error branch.
                        if (response.body().getSuccess()==1) {
                            // The sheet closes before the animation starts, because the success
                            // view belongs to the host and not to this sheet.
                            dismissAllowingStateLoss();
                            if (activityOrderList!=null)
                            {
                                // The animation starts before the view is made visible, and the
                                // listener is attached just after, within the same main-thread
                                // step.
                                activityOrderList.progressBarReviewSuccess.playAnimation();
                                activityOrderList.progressBarReviewSuccess.setVisibility(View.VISIBLE);
                                // A listener is added on every successful submit. It hides the
                                // success view again when the animation ends and removes itself.
                                activityOrderList.progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                    // These overrides only call the adapter's empty defaults. Only
                                    // onAnimationEnd does any work.
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animator) {
                                        super.onAnimationStart(animator);
                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animator) {

                                        activityOrderList.progressBarReviewSuccess.setVisibility(View.GONE);
                                        activityOrderList.progressBarReviewSuccess.removeAnimatorListener(this);
                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animator) {
                                        super.onAnimationCancel(animator);
                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animator) {
                                        super.onAnimationRepeat(animator);
                                    }

                                    @Override
                                    public void onAnimationPause(Animator animation) {
                                        super.onAnimationPause(animation);
                                    }

                                    @Override
                                    public void onAnimationResume(Animator animation) {
                                        super.onAnimationResume(animation);
                                    }
                                });
                            }
                            else
                            {
                                // Same success handling as the activity branch, but on the
                                // fragment host's view. The listener removes itself on end, just
                                // as in that branch.
                                fragmentOrderList.progressBarReviewSuccess.playAnimation();
                                fragmentOrderList.progressBarReviewSuccess.setVisibility(View.VISIBLE);
                                fragmentOrderList.progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animator) {
                                        super.onAnimationStart(animator);
                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animator) {

                                        fragmentOrderList.progressBarReviewSuccess.setVisibility(View.GONE);
                                        fragmentOrderList.progressBarReviewSuccess.removeAnimatorListener(this);
                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animator) {
                                        super.onAnimationCancel(animator);
                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animator) {
                                        super.onAnimationRepeat(animator);
                                    }

                                    @Override
                                    public void onAnimationPause(Animator animation) {
                                        super.onAnimationPause(animation);
                                    }

                                    @Override
                                    public void onAnimationResume(Animator animation) {
                                        super.onAnimationResume(animation);
                                    }
                                });
                            }

                        }
                        else
                        {
                            // On a rejected submit the sheet closes, and the alert shows the
                            // toString of the first entry in the server's error list, read with
                            // get(0).
                            dismissAllowingStateLoss();
                            ServerUtility.showValidationAlert(activityOrderList!=null?activityOrderList:fragmentOrderList.requireActivity(),response.body().getError().get(0).toString());
                        }

                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseUpdateCart> call, @NonNull Throwable t) {

                    // A network or conversion failure only hides the progress dialog and logs the
                    // stack trace. The sheet stays open with no alert, so the user can submit
                    // again.
                    ServerUtility.hideProgressbar(progressDialog);
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {

            // This catch covers only the synchronous steps up to enqueue. Exceptions thrown later
            // inside the callbacks are not caught here.
            e.printStackTrace();
        }
    }
}
