/*
 * Runs the sign-up screen. It collects a name, email, mobile number with a dialing code, password,
 * a birth date at least 21 years back and one ID-proof photo, checks them in valid(), and sends
 * them in register() as a multipart form; a successful reply opens ActivityOtpScreen. A photo
 * comes from openCamera through cameraLauncher or from openGallery through pickMedia. Either Uri
 * goes to startCrop, UCrop answers in onActivityResult, and handleCropResult shrinks the file and
 * stores it as the single entry of arrayListFiles. register() must follow a passing valid(),
 * because it reads that entry without a check.
 */
package com.pelmeLin.Ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterCountryCode;
import com.pelmeLin.Adapter.AdapterImages;
import com.pelmeLin.BottomSheet.OpenImageBottomSheet;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Registration.ResponseRegister;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit on Android runs the enqueue callbacks in register() on the main thread, so they touch
 * views and Session directly like every other handler here.
 */
public class ActivityRegister extends BaseNetworkActivity {

    RelativeLayout relativeLayoutRegister, relativeLayoutVerifyIdentity, relativeLayoutMain, relativeLayoutMainRegister;
    EditText editTextLastName, editTextFirstName, editTextEmail, editTextPassword, editTextConfirmPassword, editTextMobileNumber, editTextDateOfBirth;
    ImageView imageViewEmailClear, imageViewPasswordShow, imageViewConfirmPasswordShow, imageViewAddImage, imageViewSelectedImage;
    RecyclerView recyclerViewImages;
    ScrollView scrollView;
    Spinner countryCode;
    TextView textViewTerms;
    DatePickerDialog.OnDateSetListener datePicker;
    Button buttonDateOfBirth;
    /**
     * Empty until a date is picked. valid() refuses to submit while it is empty, and register()
     * sends it as the dob field in dd-MM-yyyy form.
     */
    String selectedDate = "";
    /**
     * Keeps the last picked birth date. showDatePicker opens the dialog at this date, and the
     * datePicker listener overwrites its year, month and day, so reopening the dialog starts from
     * the previous choice.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Must stay in the same order as the spinner rows, because onItemSelected looks up the chosen
     * code by row position in this array.
     */
    String[] countryCodes = {"+971", "+965", "+968", "+966", "+973"};
    boolean isFromCart = false;
    DelayedProgressDialog progressDialog;
    /**
     * Starts equal to the first entry of countryCodes, so it matches the spinner's first row. It
     * is sent as country_code and is placed before the mobile number stored in Session after
     * sign-up.
     */
    String code = "+971";
    Session session;
    Context context;
    AdapterImages adapterImages;
    /**
     * Holds at most one cropped ID image: handleCropResult clears it before adding, valid()
     * requires it to be non-empty, and register() uploads element 0. adapterImages was built with
     * it, so every change is followed by notifyDataSetChanged.
     */
    ArrayList<File> arrayListFiles = new ArrayList<>();
    /**
     * Set by openCamera just before the camera starts and read again in cameraLauncher to find the
     * photo the camera wrote, so both places must build the same path from it.
     */
    String imageFileName = "";
    /**
     * Computed once when the activity object is created. openCamera builds the camera file name
     * from it, and startCrop appends .jpg to it on each call to name the crop output.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    MultipartBody.Builder builder;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "cropImage";
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * onRequestPermissionsResult matches this code to call openCamera again once the user grants
     * the camera permission.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int READ_EXTERNAL_STORAGE_CODE_LATEST = 200;
    private static final int READ_EXTERNAL_STORAGE_CODE = 300;

    /**
     * Receives the single image chosen in the system photo picker and sends it straight to
     * cropping.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        session = new Session(this);

        //isCart
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isFromCart")) {
                isFromCart = getIntent().getBooleanExtra("isFromCart", false);
            }
        }

        init();
        setMenu();

        // All three launchers are registered here because registerForActivityResult has to be
        // called before the activity reaches STARTED; registering later throws.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                Log.e("PhotoPicker", "Selected URI: " + uri);

                try {

                    // The picker returns a content Uri, which UCrop reads directly as its crop
                    // source.
                    startCrop(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("PhotoPicker", "No media selected");
            }

        });

        // For a RESULT_OK intent that carries a Uri, that image is cropped. A result code equal to
        // UCrop.REQUEST_CROP is passed on as a crop result.
        someActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();

                        Log.e("CROP IMAGE", "onCreate: " + data);
                        Log.e("CROP IMAGE DATA", "onCreate: " + result.getData());

                        if (data != null) {
                            try {
                                Uri uri = data.getData();
                                startCrop(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else if (result.getResultCode() == UCrop.REQUEST_CROP) {
                        Intent data = result.getData();
                        Log.e("IMAGE", "onCreate: " + data);
                        Log.e("IMAGE DATA", "onCreate: " + result.getData());
                        try {
                            handleCropResult(data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                });


        // With EXTRA_OUTPUT set, the camera saves the photo to the given file and returns no image
        // data. On RESULT_OK the Uri is therefore rebuilt from imageFileName in the same pictures
        // directory that openCamera exposed through FileProvider.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri imageUri = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName));
                        startCrop(imageUri);
                    } else if (result.getResultCode() == UCrop.REQUEST_CROP) {
                        Intent data = result.getData();
                        try {
                            handleCropResult(data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void init() {

        relativeLayoutRegister = findViewById(R.id.relativeLayoutRegister);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextDateOfBirth = findViewById(R.id.editTextDateOfBirth);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        imageViewPasswordShow = findViewById(R.id.imageViewPasswordShow);
        imageViewConfirmPasswordShow = findViewById(R.id.imageViewConfirmPasswordShow);
        imageViewAddImage = findViewById(R.id.imageViewAddImage);
        imageViewSelectedImage = findViewById(R.id.imageViewSelectedImage);
        recyclerViewImages = findViewById(R.id.recyclerViewImages);
        scrollView = findViewById(R.id.scrollView);
        countryCode = findViewById(R.id.countryCode);
        textViewTerms = findViewById(R.id.textViewTerms);
        buttonDateOfBirth = findViewById(R.id.buttonDateOfBirth);
        relativeLayoutVerifyIdentity = findViewById(R.id.relativeLayoutVerifyIdentity);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        relativeLayoutMainRegister = findViewById(R.id.relativeLayoutMainRegister);


        // On API 35 and higher, the root layout gets bottom padding equal to the system-bar inset
        // so the form ends above the navigation bar. Returning CONSUMED stops the inset from
        // reaching child views as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMainRegister, new androidx.core.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    v.setPadding(0, 0, 0, bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        imageViewEmailClear.setOnClickListener(view -> {
            // setText fires the email watcher, which makes the icon visible again, so hiding it
            // has to come after clearing the text.
            editTextEmail.setText("");
            imageViewEmailClear.setVisibility(View.GONE);
        });


        imageViewPasswordShow.setOnClickListener(view -> {
            // Input type 1 is InputType.TYPE_CLASS_TEXT without the password variation, so the
            // typed characters become readable.
            editTextPassword.setInputType(1);
        });

        imageViewConfirmPasswordShow.setOnClickListener(view -> {
            editTextConfirmPassword.setInputType(1);
        });

        //textViewTerms
        ServerUtility.singleTextView(context, textViewTerms);

        // The selected ID image is shown as a one-row horizontal strip fed by arrayListFiles.
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapterImages = new AdapterImages(context, arrayListFiles);
        recyclerViewImages.setAdapter(adapterImages);

        //onClick
        imageViewAddImage.setOnClickListener(view -> {

            OpenImageBottomSheet openImageBottomSheet = OpenImageBottomSheet.getInstance(ActivityRegister.this);
            openImageBottomSheet.show(getSupportFragmentManager(), "dialog");

        });

        //setAdapter
        AdapterCountryCode adapterCountryCode = new AdapterCountryCode(this, countryCodes);
        countryCode.setAdapter(adapterCountryCode);
        //setOnItemSelected
        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i picks the dialing code, e.g. the first row keeps "+971".
                code = countryCodes[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //setOnTextChangeListener
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, including deletions, so the clear icon appears as soon as
                // the field changes.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //setOnTextChangeListener
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //setOnTextChangeListener
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imageViewConfirmPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //setGravity
        if (session.getPrefValue("Lang").equals("ar")) {
            editTextPassword.setGravity(Gravity.END);
            editTextConfirmPassword.setGravity(Gravity.END);
        } else {
            editTextPassword.setGravity(Gravity.START);
            editTextConfirmPassword.setGravity(Gravity.START);
        }

        relativeLayoutRegister.setOnClickListener(view -> {

            // Submission happens only after every check in valid() passes. This keeps register()
            // from reading an empty file list or an empty date.
            if (valid()) {
                register();
            }

        });

        buttonDateOfBirth.setOnClickListener(view -> {
            showDatePicker();
        });

        // monthOfYear is zero-based, matching Calendar.MONTH. Picking 5 March 2000 gives (2000, 2,
        // 5), which updateLabel shows as 05-03-2000.
        datePicker = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

    }

    @SuppressLint("IntentReset")
    public void openCamera() {

        // Without the camera permission this asks for it and returns. onRequestPermissionsResult
        // then calls openCamera again if the user grants it.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            // Yields a name such as the timestamp followed by "_.jpg", which is stored in the
            // field so cameraLauncher can find the same file.
            imageFileName = timeStamp + "" + "_.jpg";

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName);
            // FileProvider turns the app-private file into a content Uri the camera app may write
            // to. The authority must equal a provider declared as package name plus ".provider".
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            try {
                cameraLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                e.getMessage();
            }
        }

    }

    /**
     * The system photo picker needs no storage permission, so no permission check happens before
     * launching.
     */
    public void openGallery() {
        // Launch the photo picker and allow the user to choose images only.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }


    private void handleCropResult(Intent data) throws FileNotFoundException {
        // UCrop.getOutput reads the destination Uri that startCrop passed in. That Uri is a file
        // Uri, so getPath gives a usable file path.
        final Uri resultUri = UCrop.getOutput(data);
        File file = null;
        if (resultUri != null) {
            file = new File(resultUri.getPath());
        }

        // An identity-check overlay replaces the form for 3 seconds and the cropped image is shown
        // in it. The Handler posted below restores the form.
        relativeLayoutVerifyIdentity.setVisibility(View.VISIBLE);
        relativeLayoutMain.setVisibility(View.GONE);

        Bitmap bitmap = null;

        if (file != null) {
            // The full crop is decoded for the preview before saveBitmapToFile rewrites the same
            // file with a downscaled copy.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        // Returns null when file is null, because new FileInputStream(null) throws inside its try,
        // or when decoding or writing fails.
        file = saveBitmapToFile(file);

        imageViewSelectedImage.setImageBitmap(bitmap);

        new Handler().postDelayed(() -> {
            relativeLayoutVerifyIdentity.setVisibility(View.GONE);
            relativeLayoutMain.setVisibility(View.VISIBLE);
        }, 3000);

        // The list is replaced only when the save worked, so a failed crop keeps any earlier
        // image.
        if (file != null) {
            arrayListFiles.clear();
            arrayListFiles.add(file);
        }

        adapterImages.notifyDataSetChanged();

    }

    /**
     * Downscales the image in place with a two-pass decode: the first pass reads only the
     * dimensions, and the second decodes with a power-of-two sample size. Returns the same File on
     * success and null on any exception.
     */
    public File saveBitmapToFile(File file) {
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds the decode allocates no pixels and only fills outWidth and
            // outHeight, so the inSampleSize on this pass has no effect on the result.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(inputStream, null, o);
            } finally {
                inputStream.close();
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 50;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The loop halves until either side would drop below 50. For 1000x800: scale 2
            // (500,400), 4 (250,200), 8 (125,100), 16 (62,50), then 31 < 50 stops it, so scale is
            // 16.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = null;
            try {
                selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            } finally {
                inputStream.close();
            }


            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } finally {
                outputStream.close();
            }

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends any source Uri, from the camera or the picker, to UCrop with a file in the cache
     * directory as the destination. Errors are only printed, and the user stays on the form.
     */
    private void startCrop(@NonNull Uri uri) {
        try {
            timeStamp = timeStamp + ".jpg";
            // Because timeStamp was extended above, each crop gets a name longer than the last
            // one, such as cropImage followed by the stamp and one more ".jpg" per call.
            String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + timeStamp;

            UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
            uCrop = basisConfig(uCrop);

            // start(Activity) launches the crop screen with request code UCrop.REQUEST_CROP, so
            // the result arrives in onActivityResult and not in the registered launchers.
            uCrop.start(ActivityRegister.this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {
        // An aspect ratio of 20 by 20 fixes the crop frame to a square.
        return uCrop.withAspectRatio(20, 20);
    }


    public void setMenu() {

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        // The title is hidden, yet its text is still set, so making it visible later shows the
        // register label.
        textViewTitle.setVisibility(View.GONE);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText(getResources().getString(R.string.REGISTER));

        imageViewBack.setOnClickListener(view -> {
            // Leaving through the back icon sets the same Session flag as onBackPressed before
            // closing.
            session.setPrefValue("isFromEditProfile", true);
            finish();

        });

    }

    private void showDatePicker() {

        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, datePicker,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        Date date_local = new Date();

        //currentDate -21 Years = 21 Years before Date
        Date newdate = ServerUtility.addDateWithComponant(date_local, Calendar.YEAR, -21);

        //Set 21 years before date to maxDate
        datePickerDialog.getDatePicker().setMaxDate(newdate.getTime());

        datePickerDialog.show();
    }


    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII whatever the device language, so the dob value sent to
        // the server has a fixed form.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // selectedDate and the visible field receive the same formatted text, so valid() sees the
        // date as soon as the user picks it.
        selectedDate = sdf.format(myCalendar.getTime());

        editTextDateOfBirth.setText(sdf.format(myCalendar.getTime()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a login finished elsewhere, for example after the OTP screen, returning here
        // broadcasts "updateMenu" so listeners refresh and then closes this screen.
        if (session.isLogin()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
            finish();
        }
    }

    /**
     * Shows a progress dialog, builds a multipart form from the fields, code, selectedDate and the
     * first stored image, and posts it to createAccount with the language preference. The reply
     * decides between opening the OTP screen and showing an alert.
     */
    public void register() {

        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyServiceHolder serviceHolder = new MyServiceHolder();
        final ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(this, session.getToken(), serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);

        builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("firstname", editTextFirstName.getText().toString());
        builder.addFormDataPart("lastname", editTextLastName.getText().toString());
        builder.addFormDataPart("email", editTextEmail.getText().toString());
        builder.addFormDataPart("telephone", editTextMobileNumber.getText().toString());
        builder.addFormDataPart("password", editTextPassword.getText().toString());
        builder.addFormDataPart("country_code", code);
        builder.addFormDataPart("dob", selectedDate);

        // Safe to read only because valid() has already rejected an empty list; called without it,
        // this throws IndexOutOfBoundsException.
        File file0 = arrayListFiles.get(0);
        RequestBody requestBody0 = RequestBody.create(file0, MediaType.parse("image/jpeg"));
        builder.addFormDataPart("id_proof_front", file0.getName(), requestBody0);

        MultipartBody requestBody = builder.build();

        Call<ResponseRegister> call = serviceHolder.get().createAccount(session.getPrefValue("Lang"), requestBody);
        call.enqueue(new Callback<ResponseRegister>() {
            @Override
            public void onResponse(Call<ResponseRegister> call, Response<ResponseRegister> response) {
                ServerUtility.hideProgressbar(progressDialog);
                // A 500 is first logged to Firebase with the request URL. It then still falls into
                // the non-200 branch below, which shows the error body text.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                if (response.code() == 200) {

                    if (response.body() != null) {

                        // Only success == 1 with a data object moves on. The entered password, the
                        // full number (code plus digits) and the returned customer id are saved in
                        // Session, and the email and password also ride along as extras for the
                        // OTP screen.
                        if (response.body().getSuccess() == 1) {

                            if (response.body().getData() != null) {

                                Intent otpScreen = new Intent(context, ActivityOtpScreen.class);
                                session.setPrefValue("password", editTextPassword.getText().toString());
                                session.setPrefValue("user_mobile", code + editTextMobileNumber.getText().toString());
                                session.setPrefValue("isFromEditProfile", true);
                                session.setPrefValue("isFromEmailLogin", true);
                                otpScreen.putExtra("isFromLogin", false);
                                session.setPrefValue("user_id",response.body().getData().getCustomerId());
                                otpScreen.putExtra("login_email", editTextEmail.getText().toString());
                                otpScreen.putExtra("login_password", editTextPassword.getText().toString());
                                otpScreen.putExtra("firstName", response.body().getData().getFirstname());
                                otpScreen.putExtra("lastName", response.body().getData().getLastname());
                                startActivity(otpScreen);

                            } else {
                                if (response.body() != null && response.body().getError() != null) {
                                    // Shows the first server error, or the generic retry message
                                    // when the error list is empty.
                                    ServerUtility.showValidationAlert(ActivityRegister.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.somethingWentWrongPleaseTryAgain));
                                }
                            }
                        } else if (response.body() != null && response.body().getError() != null) {
                            ServerUtility.showValidationAlert(ActivityRegister.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.somethingWentWrongPleaseTryAgain));
                        }

                    }

                } else {
                    try {
                        // Shows the raw error body text. If errorBody is null or cannot be read,
                        // the exception is printed and no alert appears.
                        ServerUtility.showValidationAlert(ActivityRegister.this, response.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseRegister> call, Throwable t) {
                // A network failure or an unparsable reply hides the progress dialog, shows the
                // TransctionFailed message and logs the cause with the URL to Firebase.
                ServerUtility.hideProgressbar(progressDialog);
                ServerUtility.showValidationAlert(ActivityRegister.this, Messages.TransctionFailed);
                t.printStackTrace();
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

            }
        });

    }

    /**
     * Replaces the TransctionFailed text with the localized fail message, then shows a one-button
     * dialog. Both tapping OK and a 2.5-second timer open ActivityDashboard and close this screen.
     */
    public void showAlert(Context context, String message) {

        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);

        textViewDescription.setText(message);

        textViewOk.setOnClickListener(v -> {
            //Go to dashboard
            startActivity(new Intent(context, ActivityDashboard.class));
            finish();
        });

        // Skips showing the dialog when the activity is already closing, since a dialog attached
        // to a finishing window cannot appear.
        if (!isFinishing()) {
            dialog.show();
        }

        new Handler().postDelayed(() -> {
            // After OK has called finish(), isFinishing() is true, so the timer does not start the
            // dashboard a second time.
            if (!isFinishing()) {
                //Go to dashboard
                startActivity(new Intent(context, ActivityDashboard.class));
                finish();
            }
        }, 2500);

    }

    /**
     * Checks the fields in a fixed order and shows an alert only for the first failure, then
     * returns false. For example, a mobile number of "123456" passes the empty check but fails the
     * 7-character minimum.
     */
    public boolean valid() {

        if (TextUtils.isEmpty(editTextFirstName.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseEnterYourFirstName));
            return false;
        }

        if (TextUtils.isEmpty(editTextLastName.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseEnterYourLastName));
            return false;
        }

        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        }

        if (!(Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseEnterValidEmailAddress));
            return false;
        }

        if (editTextMobileNumber.getText().toString().equals("")) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseEnterYourMobileNumber));
            return false;
        }

        if (editTextMobileNumber.getText().toString().length() < 7) {
            ServerUtility.showValidationAlert(ActivityRegister.this, "Please enter at least 7 digits mobile number");
            return false;
        }

        if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.PleaseEnterYourPassword));
            return false;
        }

        // Only equality is compared; an empty confirm field fails when the password is non-empty.
        if (!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.passwordAndConfirmPasswordNotMatch));
            return false;
        }

        if (arrayListFiles.size() < 1) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseSelectIdProofImage));
            return false;
        }

        if (selectedDate.equals("")) {
            ServerUtility.showValidationAlert(ActivityRegister.this, getString(R.string.pleaseSelectDateOfBirth));
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets the same Session flag as the back icon, then closes the screen.
        session.setPrefValue("isFromEditProfile", true);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            try {
                // The try covers an empty grantResults, which Android delivers when the permission
                // request is interrupted; reading index 0 would then throw.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop returns here because uCrop.start uses startActivityForResult. Only a successful
        // crop reaches handleCropResult.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                handleCropResult(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // UCrop.RESULT_ERROR means the crop failed; the user gets a toast and the file list stays
        // as it was.
        if (resultCode == UCrop.RESULT_ERROR)
            Toast.makeText(context, "Error cropping image!", Toast.LENGTH_SHORT).show();

    }

}
