/*
 * Lets a signed-in user edit their profile. The form is prefilled from a ProfileDetailsObject
 * passed in the launching Intent, the gender and salutation spinners are filled from two server
 * lists, and entering a six-character pin code triggers a lookup that fills city, state and
 * country. On submit, the form is checked field by field and posted to the profile update
 * endpoint; a 200 reply is copied into prefManager before the dashboard opens as a fresh task.
 * Each network call runs in an AsyncTask whose doInBackground stores the raw reply in a field,
 * which onPostExecute then parses on the UI thread. When location permissions are already held,
 * the device position is reverse-geocoded once in onCreate, and the derived city and state are
 * saved to prefManager.
 */
package com.lanridor.pilotexams.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.PostOfficeObject;
import com.lanridor.pilotexams.objects.ProfileDetailsObject;
import com.lanridor.pilotexams.parsers.GenderParser;
import com.lanridor.pilotexams.parsers.RegisterParser;
import com.lanridor.pilotexams.parsers.SalutationParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.GPSTracker;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * prefManager comes from BaseActivity, and every read or write of it here is bracketed by
 * connectDB and closeDB.
 */
public class UpdateProfileActivity extends BaseActivity {
    /**
     * edtCity, edtState and edtCountry start with the profile's values and are overwritten
     * whenever a pin code lookup succeeds.
     */
    private EditText edtFirstName, edtLastName, edtMobileNumber, edtEmailId, edtDOB, edtPinCode, edtAddress, edtState, edtCountry, edtCity;
    private MyTextViewBold btnRegistration;
    private ImageView imgBack;
    private GPSTracker gps;
    private String login_id;
    /**
     * The three response fields hold the first line of a server reply. They are written on the
     * background thread and read in the matching onPostExecute.
     */
    private String salutationResponse, genderResponse, registerResponse, mobile;
    /**
     * Two dialog fields exist because the gender and salutation tasks are started back to back,
     * and each shows its own dialog in onPreExecute. Sharing one field would lose the reference to
     * the first dialog, so it could never be dismissed.
     */
    private ProgressDialog pDialog;
    private ProgressDialog pDialog1;
    private ProfileDetailsObject profileObject;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 2000;
    private double latitude, longitude;
    /**
     * cityName starts empty because the geocoding loop in onCreate appends to it, piece by piece.
     */
    private String address, cityName = "", state = "";
    private List<Address> addresses;
    private String FCM_TOKEN;
    private DatePickerDialog dateDialog;
    /**
     * Shared by onCreate, the DOB click listener and dateSetListener, so the picker always reopens
     * on the last known date.
     */
    private Calendar dateCalendar;
    private String cityResponse;
    private SalutationParser salutationParser;
    private GenderParser genderParser;
    private RegisterParser registerParser;
    private Spinner spGender, spSalutation;
    /**
     * Rebuilt for every entry of a pin code reply; only its first element is read back.
     */
    private ArrayList<PostOfficeObject> postList;
    /**
     * Hold the Message and Status strings of the most recently parsed pin code reply entry.
     */
    private String message, Status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();
        // The mobile number is shown but cannot be edited, yet update() still sends it, so the
        // profile's number is posted back unchanged.
        edtMobileNumber.setClickable(false);
        edtMobileNumber.setEnabled(false);

        // The launcher must supply this extra; setData and both spinner tasks dereference
        // profileObject's fields directly.
        profileObject = (ProfileDetailsObject) getIntent().getSerializableExtra("profileObject");
        prefManager.connectDB();
        FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        // Must run after getIds and before the date parse below, which reads the DOB text that
        // setData fills in.
        setData(profileObject);


        System.out.println("FCM_TOKEN" + FCM_TOKEN);
        // login_id is read before the gender and salutation tasks start further down, because both
        // request URLs include it.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateCalendar = Calendar.getInstance();
        // The picker starts on the date of birth the field shows, in getDateShow's format; a date
        // that does not read as one leaves today.
        try {
            dateCalendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(edtDOB.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Geocoding is attempted only when all three permissions are already granted. Otherwise
        // the permissions are requested, and the result handler reads coordinates but does not
        // geocode.
        if (!checkPermission()) {
            requestPermission();

        } else {

            gps = new GPSTracker(this);
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                try {
                    Geocoder geoCoder = new Geocoder(
                            getBaseContext(), Locale.getDefault());

                    try {
                        // This asks the platform Geocoder for at most one address. An IOException
                        // from it is caught just below and leaves cityName and state unsaved.
                        addresses = geoCoder.getFromLocation(latitude, longitude, 1);

                        if (addresses.size() > 0) {

                            Address returnedAddress = addresses.get(0);
                            address = returnedAddress.getAddressLine(0);
                            // Example: the line "Street, Town, Region, Country" splits into four
                            // pieces. The loop joins the first two, giving cityName "Street  Town
                            // ", and state becomes " Region", with the leading space kept. A line
                            // with no comma makes the state index -1, and the outer catch absorbs
                            // the resulting exception.
                            String[] cctAddress = address.split(",");

                            for (int k = 0; k < cctAddress.length - 2; k++) {
                                cityName = cityName + cctAddress[k] + " ";
                            }
                            state = cctAddress[cctAddress.length - 2];


                            if (cityName == null) {
                                Toast.makeText(
                                        this,
                                        "We are unable get address, please turn on your GPS.",
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }

                            // These keys, "State" and "cityName", differ from the "state" and
                            // "city" keys written after a successful update.
                            prefManager.connectDB();
                            prefManager.setString("State", state);
                            prefManager.setString("cityName", cityName);
                            prefManager.closeDB();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    System.out.println("latitude: " + latitude + ",longitude: " + longitude);

                } catch (Exception e) {
                    String message = e.getMessage();

                }
            } else {

                // With no location source available, no coordinates are read and GPSTracker is
                // asked to show its settings prompt.
                gps.showSettingsAlert();
            }
        }

        // execute() queues both tasks on AsyncTask's default serial executor, so the salutation
        // request runs after the gender one. Both dialogs still appear at once, because
        // onPreExecute runs immediately on each call.
        if (CommonMethod.isOnline(UpdateProfileActivity.this)) {
            new GetGenderAsync().execute();
            new GetSalutationAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        edtPinCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six starts the lookup, and it fires again on any edit
                // that leaves six characters. The listener is attached after setData, so the
                // prefilled pin does not trigger a lookup.
                if (s.toString().length() == 6) {
                    if (CommonMethod.isOnline(UpdateProfileActivity.this)) {
                        new GetCityByPinAsync().execute();
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, "No intenet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        edtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts on the shown date of birth, then on the last chosen date,
                // because dateSetListener writes each pick back into dateCalendar.
                dateDialog = new DatePickerDialog(UpdateProfileActivity.this, dateSetListener,
                        dateCalendar.get(Calendar.YEAR),
                        dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current moment prevents a future birth date from being
                // chosen.
                Calendar maxTime = Calendar.getInstance();
                dateDialog.getDatePicker().setMaxDate(maxTime.getTimeInMillis());
                dateDialog.show();
                // The field is filled with the calendar's current value as soon as the dialog
                // opens. It is set even if the user cancels without picking, and then still holds
                // the date it showed.
                edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));
            }
        });

        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chain stops at the first failing rule and shows only its toast. The
                // salutation spinner stays empty until GetSalutationAsync fills it, so tapping
                // submit before then shows the salutation prompt.
                if (spSalutation.getSelectedItem() == null || spSalutation.getSelectedItem().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Select Salutation.", Toast.LENGTH_SHORT).show();
                } else if (edtFirstName.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter first name.", Toast.LENGTH_SHORT).show();
                } else if (edtLastName.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter last name.", Toast.LENGTH_SHORT).show();
                } else if (edtMobileNumber.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (edtMobileNumber.getText().toString().length() < 10) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                } else if (edtEmailId.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter email id.", Toast.LENGTH_SHORT).show();
                } else if (edtDOB.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please select DOB(Date of birth).", Toast.LENGTH_SHORT).show();
                } else if (spGender.getSelectedItem() == null || spGender.getSelectedItem().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please select gender.", Toast.LENGTH_SHORT).show();
                } else if (edtPinCode.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter pincode.", Toast.LENGTH_SHORT).show();
                } else if (edtPinCode.getText().toString().length() < 6) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter valid pin code.", Toast.LENGTH_SHORT).show();
                } else if (edtAddress.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter address.", Toast.LENGTH_SHORT).show();
                } else if (edtCity.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter city.", Toast.LENGTH_SHORT).show();
                } else if (edtState.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter state.", Toast.LENGTH_SHORT).show();
                } else if (edtCountry.getText().toString().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter country.", Toast.LENGTH_SHORT).show();
                } else {
                    if (CommonMethod.isOnline(UpdateProfileActivity.this)) {
                        // Every field has passed by this point, so update() can call
                        // getSelectedItem().toString() on both spinners without meeting a null.
                        new UpdateProfileAsync().execute();
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * String concatenation turns a null field into the text "null" instead of throwing, so a
     * missing value is displayed as that word.
     */
    private void setData(ProfileDetailsObject profileObject) {
        edtFirstName.setText("" + profileObject.first_name);
        edtLastName.setText("" + profileObject.last_name);
        edtMobileNumber.setText("" + profileObject.mobile_no);
        edtEmailId.setText("" + profileObject.email_id);
        edtDOB.setText("" + profileObject.dob);
        edtPinCode.setText("" + profileObject.pin_code);
        edtState.setText("" + profileObject.state);
        edtCountry.setText("" + profileObject.country);
        edtCity.setText("" + profileObject.city);
        edtAddress.setText("" + profileObject.address);
    }

    /**
     * The month arrives zero-based from DatePicker, and Calendar.MONTH is zero-based too, so it is
     * stored without adjustment.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            dateCalendar.set(Calendar.YEAR, i);
            dateCalendar.set(Calendar.MONTH, i1);
            dateCalendar.set(Calendar.DAY_OF_MONTH, i2);
            edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));
        }
    };

    /**
     * Takes epoch milliseconds as a decimal string and formats them in the default time zone. For
     * example, "0" gives 1970/01/01 in UTC, but 1969/12/31 in a zone west of UTC. Text that is not
     * a number throws NumberFormatException.
     */
    public static String getDateShow(String datetime) {
        Date date = new Date(Long.parseLong(datetime));
        DateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return outputFormat.format(date);
    }

    /**
     * All three permissions are requested in one prompt; the answer arrives in
     * onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(UpdateProfileActivity.this, new String[]
                {
                        ACCESS_FINE_LOCATION,
                        ACCESS_COARSE_LOCATION,
                        READ_PHONE_STATE
                }, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when every one of the three permissions is granted; a single refusal makes
     * onCreate request them again.
     */
    public boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_FINE_LOCATION);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_COARSE_LOCATION);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_PHONE_STATE);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:
                // Only the first entry of grantResults, ACCESS_FINE_LOCATION, is examined. This
                // branch reads coordinates but does not derive or save cityName and state.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                    gps = new GPSTracker(UpdateProfileActivity.this);
                    if (gps.canGetLocation()) {

                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        try {
                            System.out.println("latitude: " + latitude + ",longitude: " + longitude);
                        } catch (Exception e) {
                            String message = e.getMessage();

                        }
                    } else {

                        gps.showSettingsAlert();
                    }
                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Must run before anything touches a view field, since every later step in onCreate uses them.
     */
    private void getIds() {
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtEmailId = (EditText) findViewById(R.id.edtEmailId);
        edtDOB = (EditText) findViewById(R.id.edtDOB);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtCountry = (EditText) findViewById(R.id.edtCountry);

        btnRegistration = (MyTextViewBold) findViewById(R.id.btnRegistration);
        spGender = (Spinner) findViewById(R.id.spGender);
        spSalutation = (Spinner) findViewById(R.id.spSalutation);

        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    /**
     * Shows an indeterminate dialog whose content is replaced by the progress_splash layout on a
     * transparent background. It is shared by the gender, pin code and update tasks.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dismisses whichever dialog was last stored in pDialog by showProgressDialog.
     */
    private void hideProgressDialog() {
        pDialog.dismiss();
    }

    /**
     * Used only by GetSalutationAsync, so that its dialog does not replace the gender task's
     * pDialog.
     */
    private void showProgressDialog1() {
        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1() {
        pDialog1.dismiss();
    }

    /**
     * Only the first line of the response is kept, in cityResponse. If the request fails or the
     * response has no lines, cityResponse stays null.
     */
    private String getCityByPin() {
        // Cleared first, so a failed lookup cannot leave an earlier pin's reply to be parsed
        // again.
        cityResponse = null;
        try {
            // The pin digits are appended directly to POST_OFFICE_URL to form the request address.
            HttpUtility.sendGetRequest(Constants.POST_OFFICE_URL + edtPinCode.getText().toString());

            String[] mResponce = HttpUtility.readMultipleLinesRespone();

            for (String Responce : mResponce) {

                if (mResponce.length > 0) {
                    cityResponse = Responce;

                    System.out.println("city_response" + cityResponse);
                    return cityResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("city_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return cityResponse;
    }

    /**
     * Unlike getCityByPin, genderResponse is not cleared first, so a failed request returns
     * whatever an earlier call stored, or null on the first call.
     */
    private String getGender() {
        try {
            // The login_id query parameter is appended to BASE_URL plus the endpoint name, which
            // must therefore supply the "?" or "&".
            String mParams = Constants.BASE_URL + Constants.get_gender_list + "login_id=" + login_id;

            HttpUtility.sendGetRequest(mParams);

            String[] mResponce = HttpUtility.readMultipleLinesRespone();

            for (String Responce : mResponce) {

                if (mResponce.length > 0) {
                    genderResponse = Responce;

                    System.out.println("gender_response" + genderResponse);
                    return genderResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("gender_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return genderResponse;
    }

    /**
     * Same request-and-first-line pattern as getGender, using the salutation endpoint and the
     * salutationResponse field.
     */
    private String getSalutation() {
        try {
            String mParams = Constants.BASE_URL + Constants.get_salutation_list + "login_id=" + login_id;

            HttpUtility.sendGetRequest(mParams);

            String[] mResponce = HttpUtility.readMultipleLinesRespone();

            for (String Responce : mResponce) {

                if (mResponce.length > 0) {
                    salutationResponse = Responce;

                    System.out.println("salutation_response" + salutationResponse);
                    return salutationResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("salutation_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return salutationResponse;
    }

    /**
     * Builds the POST form from the current widget values, including the disabled mobile number.
     * It resets registerResponse so that a failed request is seen as null by UpdateProfileAsync.
     */
    private String update() {
        registerResponse = null;
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("login_id", login_id);
            params.put("salutation", spSalutation.getSelectedItem().toString());
            params.put("first_name", edtFirstName.getText().toString());
            params.put("last_name", edtLastName.getText().toString());
            params.put("gender", spGender.getSelectedItem().toString());
            params.put("dob", edtDOB.getText().toString());
            params.put("mobile_no", edtMobileNumber.getText().toString());
            params.put("email_id", edtEmailId.getText().toString());
            params.put("address", edtAddress.getText().toString());
            params.put("city", edtCity.getText().toString());
            params.put("pin_code", edtPinCode.getText().toString());
            params.put("state", edtState.getText().toString());
            params.put("country", edtCountry.getText().toString());

            System.out.println("params" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.update_profile_detail, params);

            String[] mResponce = HttpUtility.readMultipleLinesRespone();

            for (String Responce : mResponce) {

                if (mResponce.length > 0) {
                    registerResponse = Responce;

                    System.out.println("update_profile_response" + registerResponse);
                    return registerResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("update_profile_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return registerResponse;
    }

    /**
     * doInBackground's return value is discarded; the reply reaches onPostExecute through the
     * genderResponse field.
     */
    private class GetGenderAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getGender();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();

            // set data on adapter
            Gson gsonNew = new Gson();
            // A null result leads to the "Something wrong." toast. A parsed reply with a status
            // other than 200 shows "No data found." instead.
            genderParser = CommonMethod.fromJson(gsonNew, genderResponse, GenderParser.class);

            if (genderParser != null) {
                if (genderParser.status == 200) {
                    ArrayAdapter aa = new ArrayAdapter(UpdateProfileActivity.this, R.layout.spinner_text_white, R.id.txtSpinnerText, genderParser.data.gender_list);
                    spGender.setAdapter(aa);

                    // Selects the list entry equal to the profile's gender; if several match, the
                    // last one wins. With no match the spinner keeps its default first entry.
                    for (int i = 0; i < genderParser.data.gender_list.size(); i++) {
                        if (profileObject.gender.equals(genderParser.data.gender_list.get(i))) {
                            spGender.setSelection(i);
                        }
                    }
                } else {
                    Toast.makeText(UpdateProfileActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UpdateProfileActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Mirrors GetGenderAsync for salutations, but uses pDialog1 so that both tasks can show a
     * dialog at the same time.
     */
    private class GetSalutationAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getSalutation();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog1();

            // set data on adapter
            Gson gsonNew = new Gson();
            salutationParser = CommonMethod.fromJson(gsonNew, salutationResponse, SalutationParser.class);

            if (salutationParser != null) {
                if (salutationParser.status == 200) {
                    ArrayAdapter aa = new ArrayAdapter(UpdateProfileActivity.this, R.layout.spinner_text_white, R.id.txtSpinnerText, salutationParser.data.salutation_list);
                    spSalutation.setAdapter(aa);

                    // Same matching as for gender: the profile's salutation selects its entry, and
                    // with no match the first entry stays selected.
                    for (int i = 0; i < salutationParser.data.salutation_list.size(); i++) {
                        if (profileObject.salutation.equals(salutationParser.data.salutation_list.get(i))) {
                            spSalutation.setSelection(i);
                        }
                    }

                } else {
                    Toast.makeText(UpdateProfileActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UpdateProfileActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the entered pin code. The raw reply lands in cityResponse and is parsed on the UI
     * thread in onPostExecute.
     */
    private class GetCityByPinAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getCityByPin();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();

            JSONArray jsonArray = null;
            try {
                if (cityResponse != null) {
                    jsonArray = new JSONArray(cityResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // no usable response (e.g. the request failed)
            if (jsonArray == null) {
                return;
            }
            // The reply is a JSON array. Each entry rebuilds postList and, on "Success", fills the
            // fields from its first post office, so a later entry overwrites an earlier one. For
            // example,
            // [{"Message":"m","Status":"Success","PostOffice":[{"District":"D","Block":"B","State":"S","Country":"C"}]}]
            // sets city D, state S and country C.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    postList = new ArrayList<>();
                    JSONObject in = jsonArray.getJSONObject(i);
                    message = in.getString("Message");
                    Status = in.getString("Status");
                    if (Status.equals("Success")) {
                        JSONArray postOfficeArray = in.getJSONArray("PostOffice");
                        for (int j = 0; j < postOfficeArray.length(); j++) {
                            JSONObject jsonObject = postOfficeArray.getJSONObject(j);
                            PostOfficeObject postOfficeObject = new PostOfficeObject();
                            postOfficeObject.District = jsonObject.getString("District");
                            postOfficeObject.Block = jsonObject.getString("Block");
                            postOfficeObject.State = jsonObject.getString("State");
                            postOfficeObject.Country = jsonObject.getString("Country");

                            postList.add(postOfficeObject);
                        }
                        // An empty PostOffice array makes get(0) throw; the catch below absorbs it
                        // and leaves the three fields as they were.
                        edtCity.setText(postList.get(0).District);
                        edtState.setText(postList.get(0).State);
                        edtCountry.setText(postList.get(0).Country);
                    } else {
                        // A non-success entry shows the server's own Message text.
                        Toast.makeText(UpdateProfileActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the validated form. On success it replaces the locally stored profile and restarts at
     * the dashboard.
     */
    private class UpdateProfileAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            update();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();

            Gson gsonNew = new Gson();
            // A null parse result means the request failed or the reply could not be read, since
            // update() resets registerResponse before sending.
            registerParser = CommonMethod.fromJson(gsonNew, registerResponse, RegisterParser.class);

            if (registerParser != null) {
                if (registerParser.status == 200) {
                    // The values stored are the ones the server echoes in its reply, not the
                    // form's text, under the "salutation" through "country" keys.
                    prefManager.connectDB();
                    prefManager.setString("salutation", registerParser.data.salutation);
                    prefManager.setString("first_name", registerParser.data.first_name);
                    prefManager.setString("last_name", registerParser.data.last_name);
                    prefManager.setString("gender", registerParser.data.gender);
                    prefManager.setString("dob", registerParser.data.dob);
                    prefManager.setString("mobile_no", registerParser.data.mobile_no);
                    prefManager.setString("email_id", registerParser.data.email_id);
                    prefManager.setString("address", registerParser.data.address);
                    prefManager.setString("city", registerParser.data.city);
                    prefManager.setString("pin_code", registerParser.data.pin_code);
                    prefManager.setString("state", registerParser.data.state);
                    prefManager.setString("country",registerParser.data.country);
                    prefManager.closeDB();

                    Intent intent1 = new Intent(UpdateProfileActivity.this, DashboardActivity.class);
                    intent1.putExtra("fromCart", false);
                    // setFlags replaces the flags added on the line before, so the intent ends up
                    // carrying only NEW_TASK and CLEAR_TASK. The dashboard therefore starts as the
                    // root of a new task.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    // Finishing also takes this screen out of the back stack that CLEAR_TASK is
                    // clearing.
                    finish();
                } else {
                    // Any status other than 200 keeps the user on the form with their edits
                    // intact.
                    Toast.makeText(UpdateProfileActivity.this, "Not registered.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UpdateProfileActivity.this, "Something Wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
