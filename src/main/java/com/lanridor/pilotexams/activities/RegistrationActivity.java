/*
 * Collects a new user's profile, posts it to the registration endpoint, and on success stores the
 * returned profile locally and opens the dashboard. onCreate takes the mobile number from the
 * launching intent and the login id and FCM token from prefManager. It tries one location fix and
 * reverse geocode, but only if all three permissions are already held. It also starts two
 * background fetches that fill the salutation and gender spinners. Each AsyncTask stores its raw
 * reply in an activity field from doInBackground and parses it in onPostExecute on the main
 * thread. A six-character pin code starts a post-office lookup that fills city, state and country.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.PostOfficeObject;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * Uses prefManager from BaseActivity, and every access here is wrapped in a connectDB/closeDB
 * pair.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * Bound in getIds. City, state and country can be typed by the user and are also overwritten
     * by a successful pin code lookup.
     */
    private EditText edtFirstName, edtLastName, edtMobileNumber, edtEmailId, edtDOB, edtPinCode, edtAddress, edtCity, edtState, edtCountry;
    private MyTextViewBold btnRegistration;
    private Spinner spGender, spSalutation;
    private ImageView imgBack;
    private Calendar dateCalendar;
    /**
     * Reverse-geocoding results from onCreate. cityName starts empty and is built by appending, so
     * it assumes a single geocode per activity instance.
     */
    private List<Address> addresses;
    private String address, cityName = "", state = "";
    private DatePickerDialog dateDialog;
    /**
     * mobile comes from the intent extra "mobile". login_id and FCM_TOKEN come from prefManager,
     * and login_id is sent with every request.
     */
    private String mobile, login_id, FCM_TOKEN;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 2000;
    /**
     * These stay 0.0 when no fix is obtained, and register then sends "0.0" for both.
     */
    private double latitude, longitude;
    private GPSTracker gps;
    /**
     * Raw first line of each server reply. Each is written on a background thread and read later
     * in the matching onPostExecute.
     */
    private String cityResponse;
    private String message, Status;
    private String genderResponse, salutationResponse, registerResponse;
    private GenderParser genderParser;
    private SalutationParser salutationParser;
    private RegisterParser registerParser;
    /**
     * Rebuilt for every entry of the pin lookup reply, so it holds only the post offices of the
     * last entry parsed.
     */
    private ArrayList<PostOfficeObject> postList;
    /**
     * pDialog1 serves only the salutation fetch. pDialog is shared by the gender, pin and register
     * tasks: each reassigns it in onPreExecute and dismisses whatever it then references in
     * onPostExecute.
     */
    private ProgressDialog pDialog1, pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // On API 21 and above the window draws its own system bar backgrounds and the navigation
        // bar is made opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();
        // The number arrives from the previous screen and is shown read-only.
        edtMobileNumber.setClickable(false);
        edtMobileNumber.setEnabled(false);
        prefManager.connectDB();
        FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        mobile = getIntent().getStringExtra("mobile");
        // If the extra is missing, concatenation yields the text "null". The register handler then
        // rejects it as shorter than ten characters.
        edtMobileNumber.setText("" + mobile);
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts at the current time, so the DOB field shows today until the user picks a date.
        dateCalendar = Calendar.getInstance();
        // Location is read only when all three permissions are already granted. Otherwise the
        // request is made, and onRequestPermissionsResult takes over without geocoding.
        if (checkPermission()) {
            gps = new GPSTracker(RegistrationActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                try {
                    Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
                    try {
                        // Asks for at most one result for the current coordinates.
                        addresses = geoCoder.getFromLocation(latitude, longitude, 1);

                        if (addresses.size() > 0) {
                            address = addresses.get(0).getAddressLine(0);
                            // Worked example: a line split into four parts p0..p3 gives a loop
                            // over i < 2, so cityName is "p0 p1 " and state is p2; the last part
                            // is dropped. Parts after the first keep the leading space left by the
                            // comma split. A line with no comma gives length 1, so array[-1]
                            // throws, and the outer catch swallows it before anything is saved.
                            String[] array = address.split(",");
                            for (int i = 0; i < array.length - 2; i++) {
                                cityName = cityName + array[i] + " ";
                            }
                            state = array[array.length - 2];
                            if (cityName == null) {
                                Toast toast1 = Toast.makeText(RegistrationActivity.this, "We are unable get address, please turn on your GPS.", Toast.LENGTH_LONG);
                                toast1.show();
                                finish();
                            }
                            // Saved under "State" and "cityName" only; the edit fields on this
                            // screen are not filled from these values.
                            prefManager.connectDB();
                            prefManager.setString("State", state);
                            prefManager.setString("cityName", cityName);
                            prefManager.closeDB();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Printed whether or not an address was found.
                    System.out.println("latitude: " + latitude + ",longitude: " + longitude);
                } catch (Exception exception) {
                    exception.getMessage();
                }
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        } else {
            requestPermission(); // Code for permission
        }
        // Both list fetches start together, each with its own progress dialog, and each fills its
        // own spinner when it returns.
        if (CommonMethod.isOnline(RegistrationActivity.this)) {
            new GetGenderAsync().execute();
            new GetSalutationAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
        edtPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires whenever the text reaches exactly six characters, including by deleting
                // from seven or by pasting. Every such edit starts a new request.
                if (editable.toString().length() == 6) {
                    if (CommonMethod.isOnline(RegistrationActivity.this)) {
                        new GetCityByPinAsync().execute();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "No intenet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // getDateShow expects epoch milliseconds as a decimal string.
        edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));
        edtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen date. The max date is now, so a future birth
                // date cannot be picked.
                dateDialog = new DatePickerDialog(RegistrationActivity.this, dateSetListener, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar newCalendar = Calendar.getInstance();
                dateDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
                dateDialog.show();
                // show() does not block, so this line only rewrites the current value; the picked
                // date arrives later through dateSetListener.
                edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));
            }
        });
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and the first failure shows its toast and stops. Email
                // is only checked for being non-empty. Mobile needs at least 10 characters and pin
                // at least 6, with no upper bound here. The spinner checks also guarantee that
                // register can call getSelectedItem without a null.
                if (spSalutation.getSelectedItem() == null || spSalutation.getSelectedItem().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Select Salutation.", Toast.LENGTH_SHORT).show();
                } else if (edtFirstName.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter first name.", Toast.LENGTH_SHORT).show();
                } else if (edtLastName.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter last name.", Toast.LENGTH_SHORT).show();
                } else if (edtMobileNumber.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (edtMobileNumber.getText().toString().length() < 10) {
                    Toast.makeText(RegistrationActivity.this, "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                } else if (edtEmailId.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter email id.", Toast.LENGTH_SHORT).show();
                } else if (edtDOB.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please select DOB(Date of birth).", Toast.LENGTH_SHORT).show();
                } else if (spGender.getSelectedItem() == null || spGender.getSelectedItem().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please select gender.", Toast.LENGTH_SHORT).show();
                } else if (edtPinCode.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter pincode.", Toast.LENGTH_SHORT).show();
                } else if (edtPinCode.getText().toString().length() < 6) {
                    Toast.makeText(RegistrationActivity.this, "Please enter valid pin code.", Toast.LENGTH_SHORT).show();
                } else if (edtAddress.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter address.", Toast.LENGTH_SHORT).show();
                } else if (edtCity.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter city.", Toast.LENGTH_SHORT).show();
                } else if (edtState.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter state.", Toast.LENGTH_SHORT).show();
                } else if (edtCountry.getText().toString().equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Please enter country.", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again at submit time, since it may have changed
                    // since the screen opened.
                    if (CommonMethod.isOnline(RegistrationActivity.this)) {
                        new RegisterAsync().execute();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged. The time
     * of day stays as it was when dateCalendar was created.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int monthOfYear, int dayOfMonth) {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));

        }
    };

    /**
     * Parses the string as epoch milliseconds and formats it in the default time zone as
     * yyyy/MM/dd. For example, "0" gives 1970/01/01 in UTC, but may give 1969/12/31 west of UTC. A
     * non-numeric string throws NumberFormatException. The same formatted text is later sent as
     * "dob".
     */
    public static String getDateShow(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String dateString = formatter.format(new Date(Long.parseLong(s)));
        return dateString;
    }

    /**
     * All three permissions are requested in one dialog under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(RegistrationActivity.this,
                new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when fine location, coarse location and phone state are all granted.
     */
    public boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        return (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, fine location, is checked, so this path proceeds even if
                // phone state was denied. Unlike onCreate, it reads coordinates but does no
                // geocoding, so the "State" and "cityName" preferences are not written here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    gps = new GPSTracker(RegistrationActivity.this);
                    // check if GPS enabled
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        try {
                            System.out.println("latitude: " + latitude + ",longitude: " + longitude);
                        } catch (Exception exception) {
                            exception.getMessage();
                        }
                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Must run before any listener or setText in onCreate, since every view field is null until
     * bound here.
     */
    private void getIds() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtEmailId = findViewById(R.id.edtEmailId);
        edtDOB = findViewById(R.id.edtDOB);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtCountry = findViewById(R.id.edtCountry);
        btnRegistration = findViewById(R.id.btnRegistration);
        spGender = findViewById(R.id.spGender);
        spSalutation = findViewById(R.id.spSalutation);
        imgBack = findViewById(R.id.imgBack);
    }

    /**
     * ProgressDialog.show creates an indeterminate dialog. Its content is then replaced with
     * progress_splash on a transparent background.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dismisses whichever dialog pDialog references at the moment of the call.
     */
    private void hideProgressDialog() {
        pDialog.dismiss();
    }

    /**
     * The pin is read from edtPinCode inside getCityByPin on the background thread, not passed in
     * as a parameter.
     */
    private class GetCityByPinAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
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
            // A null or malformed reply makes this return with the fields left unchanged.
            JSONArray jsonArray = null;
            try {
                if (cityResponse != null) {
                    jsonArray = new JSONArray(cityResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                return;
            }
            // The reply is expected to be a JSON array whose entries each carry Message, Status
            // and, on success, a PostOffice array.
            for (int i = 0; i < jsonArray.length(); i++) {
                // Now create object for each JSON Object.
                try {
                    JSONObject jsonObjectInfo = new JSONObject();
                    JSONArray infoArray = new JSONArray();
                    // Reset for every entry, so after the loop postList holds the offices of the
                    // last entry only.
                    postList = new ArrayList<>();
                    jsonObjectInfo = jsonArray.getJSONObject(i);
                    message = jsonObjectInfo.getString("Message");
                    Status = jsonObjectInfo.getString("Status");
                    // On "Success" the fields are filled from the first post office only, and its
                    // District goes into the city field. An empty PostOffice array makes get(0)
                    // throw, which the catch below swallows.
                    if (Status.equals("Success")) {
                        infoArray = jsonObjectInfo.getJSONArray("PostOffice");
                        for (int j = 0; j < infoArray.length(); j++) {
                            JSONObject arrayObject = infoArray.getJSONObject(j);
                            PostOfficeObject postObject = new PostOfficeObject();
                            postObject.District = arrayObject.getString("District");
                            postObject.Block = arrayObject.getString("Block");
                            postObject.State = arrayObject.getString("State");
                            postObject.Country = arrayObject.getString("Country");
                            postList.add(postObject);
                        }
                        edtCity.setText(postList.get(0).District);
                        edtState.setText(postList.get(0).State);
                        edtCountry.setText(postList.get(0).Country);
                    } else {
                        // For any other status, the server's Message text is shown.
                        Toast.makeText(RegistrationActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the background thread. cityResponse is cleared first, so a failed request leaves it
     * null and onPostExecute returns quietly instead of parsing an earlier lookup.
     */
    private String getCityByPin() {
        cityResponse = null;
        try {
            // The pin text is appended as-is to the post-office URL.
            HttpUtility.sendGetRequest(Constants.POST_OFFICE_URL + edtPinCode.getText().toString());
            // Only the first line of the reply is kept, so a reply is assumed to fit on one line.
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                cityResponse = response[0];
                System.out.println("city_response" + cityResponse);
                return cityResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("city_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return cityResponse;
    }

    /**
     * Same pattern as the pin lookup: fetch on a background thread, then parse and fill the
     * spinner on the main thread.
     */
    private class GetGenderAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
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
            Gson gson = new Gson();
            // A null result shows "Something wrong."; a parsed reply whose status is not 200 shows
            // "No data found."
            genderParser = CommonMethod.fromJson(gson, genderResponse, GenderParser.class);
            if (genderParser != null) {
                if (genderParser.status == 200) {
                    // Each gender string is shown in the txtSpinnerText view of
                    // spinner_text_white.
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.spinner_text_white, R.id.txtSpinnerText, genderParser.data.gender_list);
                    spGender.setAdapter(arrayAdapter);
                } else {
                    Toast.makeText(RegistrationActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike getCityByPin, genderResponse is not cleared first, so after a failed request it keeps
     * its earlier value, which is null on the first call.
     */
    private String getGender() {
        try {
            // login_id is sent as a query parameter appended straight after the endpoint constant.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_gender_list + "login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                genderResponse = response[0];
                System.out.println("gender_response" + genderResponse);
                return genderResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("gender_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return genderResponse;
    }

    /**
     * Uses pDialog1 rather than pDialog, so its progress dialog is tracked apart from the gender
     * fetch started at the same time.
     */
    private class GetSalutationAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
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
            Gson gson = new Gson();
            // Handled like the gender reply: null shows "Something wrong.", and a non-200 status
            // shows "No data found."
            salutationParser = CommonMethod.fromJson(gson, salutationResponse, SalutationParser.class);
            if (salutationParser != null) {
                if (salutationParser.status == 200) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.spinner_text_white, R.id.txtSpinnerText, salutationParser.data.salutation_list);
                    spSalutation.setAdapter(arrayAdapter);
                } else {
                    Toast.makeText(RegistrationActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same setup as showProgressDialog, but held in pDialog1.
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
     * Like getGender, salutationResponse is not cleared before the request, so a failure leaves
     * its previous value in place.
     */
    private String getSalutation() {
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_salutation_list + "login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                salutationResponse = response[0];
                System.out.println("salutation_response" + salutationResponse);
                return salutationResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("salutation_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return salutationResponse;
    }

    /**
     * Started only after every field has passed the checks in the register button handler.
     */
    private class RegisterAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            register();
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
            Gson gson = new Gson();
            // registerResponse is cleared at the start of register, so a failed request reaches
            // this point as null and shows "Something Wrong."
            registerParser = CommonMethod.fromJson(gson, registerResponse, RegisterParser.class);
            if (registerParser != null) {
                if (registerParser.status == 200) {
                    // On status 200 the login flag and the profile are saved. The profile values
                    // come from the server's reply, not from the form fields.
                    prefManager.connectDB();
                    prefManager.setBoolean("isLogin", true);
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
                    prefManager.setString("country", registerParser.data.country);
                    prefManager.closeDB();
                    // setFlags replaces the CLEAR_TOP flag added just before, so the final flags
                    // are NEW_TASK and CLEAR_TASK. These clear the back stack, so Back cannot
                    // return to this screen.
                    Intent intent = new Intent(RegistrationActivity.this, DashboardActivity.class);
                    intent.putExtra("fromCart", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(RegistrationActivity.this, "Not registered.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "Something Wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the background thread and reads the current view values there. Both spinner
     * selections are non-null because validation ran before the task started.
     */
    private String register() {
        registerResponse = null;
        Map<String, String> params = new HashMap<String, String>();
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
            // Sends whatever token prefManager held when onCreate ran.
            params.put("fcm_id", FCM_TOKEN);
            // Coordinates are sent as decimal strings, and stay "0.0" when no location fix was
            // obtained.
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
            System.out.println("params" + params);
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.register, params);
            // As with the GET calls, only the first line of the reply is kept for parsing in
            // onPostExecute.
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                registerResponse = response[0];
                System.out.println("register_response" + registerResponse);
                return registerResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("register_Response: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return registerResponse;
    }
}
