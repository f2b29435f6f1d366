/*
 * Collects a mobile number, checks it and the terms box, and posts it to the login endpoint. The
 * request also carries the device's coordinates, its Firebase messaging token and a device id.
 * onCreate wires the views, requests location and phone-state permissions, reads the device id,
 * stores the Firebase token in prefManager and tries to turn the GPS fix into a city and state
 * with Geocoder. The login button starts LoginAsync, whose background step calls login() and
 * leaves the raw reply in mResponse. onPostExecute then parses that reply, saves profile fields
 * and opens VerifyOtpActivity. If the coordinates and device id are not set before login() runs,
 * their defaults are sent: "0.0" for each coordinate and "null" for the device id.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.LoginParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.GPSTracker;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * Description : User enters his mobile number and proceeds to OTP verification.
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /*********Global Variables**********/
    private CheckBox cbTerms;
    private EditText edtMobile;
    private Button btnLogin;
    private MyTextView txtTerms, txtPolicy, txtVersion;
    /**
     * Holds the raw first response line from login(). It is written on the background thread, read
     * in onPostExecute and reset to null at the start of each call.
     */
    private String mResponse;
    private LoginParser loginParser;
    private ProgressDialog pDialog;
    /**
     * Filled from prefManager just before each request, so it carries whatever token was stored
     * last.
     */
    private String FCM_TOKEN;
    private List<Address> addresses;
    private GPSTracker gps;
    /**
     * Stay 0.0 unless onCreate reads a GPS fix; login() sends them as strings via String.valueOf.
     */
    private double latitude, longitude;
    /**
     * Starts empty and is only ever appended to, so a second address lookup adds to the first text
     * instead of replacing it.
     */
    private String cityName = "";
    private String state = "";
    private String IMEINumber;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission().
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
/*********Global Variables**********/

    /**
     * @Description : Called initially to create UI and instances.
     * @params : savedInstanceState (Bundle)
     * @return : void
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from API 21, hence the version guard.
        // Translucent navigation is cleared so the window draws its own bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getIds();
        // The request is asynchronous: the dialog appears, but the rest of onCreate runs at once,
        // before the user answers.
        if (!checkPermission()) {
            requestPermission();
        }
        try {
            // At this point any permission just requested is still ungranted, so below Android 10
            // this usually falls back to ANDROID_ID until onRequestPermissionsResult reads the id
            // again.
            IMEINumber = getIMEINumberNew(LoginActivity.this);
            System.out.println("IMEI_Number" + IMEINumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * FirebaseInstanceId.getInstance().getInstanceId() : Get the Firebase token and store it.
         */
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(LoginActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                // This callback arrives after onCreate has finished. A login sent before it fires
                // reads whatever FCM_TOKEN value was stored earlier.
                String newToken = instanceIdResult.getToken();
                Log.i("FCM Token", "Token received");

                prefManager.connectDB();
                prefManager.setString("FCM_TOKEN", newToken);
                prefManager.closeDB();
            }
        });

        // Permissions are checked again. If they are still missing, the dialog is requested a
        // second time and only the unconditional lookup further down runs.
        if (!checkPermission()) {
            requestPermission();
        } else {
            gps = new GPSTracker(LoginActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                Geocoder geocoder;
                try {
                    geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
                    try {
                        // Asks for at most one address for the fix. The geocoder can throw
                        // IOException, for example when its backend is unreachable; that is caught
                        // below and leaves cityName and state unchanged.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses.size() > 0) {
                            System.out.println("current_address: " + addresses);
                            String current_address_line = addresses.get(0).getAddressLine(0);
                            String featuare = addresses.get(0).getFeatureName();
                            String current_address_thoroughfare = addresses.get(0).getThoroughfare();
                            String current_address_sub_admin = addresses.get(0).getSubAdminArea();
                            String current_address_locality = addresses.get(0).getLocality();
                            String current_address_area = addresses.get(0).getAdminArea();
                            String current_address_postal_code = addresses.get(0).getPostalCode();
                            boolean current_address_has_latitude = addresses.get(0).hasLatitude();
                            boolean current_address_has_longitude = addresses.get(0).hasLongitude();
                            String current_address_country_code = addresses.get(0).getCountryCode();
                            String current_address_country_name = addresses.get(0).getCountryName();
                            double current_address_lat = addresses.get(0).getLatitude();
                            double current_address_lon = addresses.get(0).getLongitude();

                            System.out.println("current_address_line: " + current_address_line);
                            // All but the last two comma parts are joined into cityName, and the
                            // second-to-last becomes state. Example: "12 Main Road, Springfield,
                            // Kent, UK" splits into 4 parts, so cityName gains "12 Main Road
                            // Springfield " (parts keep their leading space) and state becomes "
                            // Kent".
                            String array[] = current_address_line.split(",");
                            for (int i = 0; i < array.length - 2; i++) {
                                cityName = cityName + array[i] + " ";
                            }
                            // With fewer than two comma parts, this index is negative and throws
                            // ArrayIndexOutOfBoundsException. The outer catch (Exception) absorbs
                            // it, leaving state empty.
                            state = array[array.length - 2];
                            if (cityName == null) {
                                Toast.makeText(this, "We are unable get address, please turn on your GPS.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();

                    }
                    System.out.println("latitude: " + latitude + "," + "longitude: " + longitude);
                } catch (Exception e) {
                    String exception = e.getMessage();
                }
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
        // This block runs whatever the permission state. When permissions were already granted,
        // the lookup above has run too, so cityName receives the joined parts twice.
        gps = new GPSTracker(LoginActivity.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Geocoder geocoder;
            try {
                geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses.size() > 0) {
                        System.out.println("current_address: " + addresses);
                        String current_address_line = addresses.get(0).getAddressLine(0);
                        String featuare = addresses.get(0).getFeatureName();
                        String current_address_thoroughfare = addresses.get(0).getThoroughfare();
                        String current_address_sub_admin = addresses.get(0).getSubAdminArea();
                        String current_address_locality = addresses.get(0).getLocality();
                        String current_address_area = addresses.get(0).getAdminArea();
                        String current_address_postal_code = addresses.get(0).getPostalCode();
                        boolean current_address_has_latitude = addresses.get(0).hasLatitude();
                        boolean current_address_has_longitude = addresses.get(0).hasLongitude();
                        String current_address_country_code = addresses.get(0).getCountryCode();
                        String current_address_country_name = addresses.get(0).getCountryName();
                        double current_address_lat = addresses.get(0).getLatitude();
                        double current_address_lon = addresses.get(0).getLongitude();
                        System.out.println("current_address_line: " + current_address_line);
                        String array[] = current_address_line.split(",");
                        for (int i = 0; i < array.length - 2; i++) {
                            cityName = cityName + array[i] + " ";
                        }
                        state = array[array.length - 2];
                        if (cityName == null) {
                            Toast.makeText(this, "We are unable get address, please turn on your GPS.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();

                }
                System.out.println("latitude: " + latitude + "," + "longitude: " + longitude);
            } catch (Exception e) {
                String exception = e.getMessage();
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    private void requestPermission() {

        // Asks for all three permissions in one dialog. The answer comes back through
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        // True only when all three permissions are granted; if any one is missing, onCreate and
        // getIMEINumberNew ask again.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults[0] is the answer for ACCESS_FINE_LOCATION, the first permission
                // requested. checkPermission() then confirms all three before the device id is
                // refreshed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    if (checkPermission()) {
                        // With the permission granted, below Android 10 the device id comes from the phone.
                        IMEINumber = getIMEINumberNew(LoginActivity.this);
                    }
                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * @return : String
     * @Description : Device id; ANDROID_ID from Android 10 on, otherwise the telephony device id if the phone
     * permission is granted and it has one, else ANDROID_ID.
     */
    public String getIMEINumberNew(Context context) {
        String imeiNumber = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else {
            // This may open the permission dialog, but the answer arrives later. The check just
            // below therefore still sees the current state.
            if (!checkPermission()) {
                requestPermission();
            }
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony id is used only with READ_PHONE_STATE granted and a non-null id;
            // otherwise it falls back to ANDROID_ID.
            if (ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && mTelephony.getDeviceId() != null) {
                imeiNumber = mTelephony.getDeviceId();
            } else {

                imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

        }
        return imeiNumber;
    }

    /**
     * @return : void
     * @Description : Show Progeess Dialog.
     */
    private void showProgressDialog() {
        // Shows an indeterminate, cancelable dialog with no title or message. Its content is then
        // replaced by the progress_splash layout on a transparent background.
        pDialog = ProgressDialog.show(LoginActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @return : void
     * @Description : Hide the Dialog.
     */
    private void hideProgressDialog() {
        // Relies on showProgressDialog having run first; LoginAsync.onPreExecute guarantees that
        // before onPostExecute calls this.
        pDialog.dismiss();
    }


    /**
     * @return : void
     * @Description : Getting instances of all the UI component.
     */
    private void getIds() {
        cbTerms = (CheckBox) findViewById(R.id.cbTerms);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtTerms = (MyTextView) findViewById(R.id.txtTerms);
        txtPolicy = (MyTextView) findViewById(R.id.txtPolicy);
        txtVersion = (MyTextView) findViewById(R.id.txtVersion);

        txtPolicy.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // The app's own versionName is shown as "V " plus the name, for example "V 1.4".
        PackageManager pmanager = getPackageManager();
        PackageInfo info = null;

        try {
            info = pmanager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;

        txtVersion.setText("V " + version);
    }


    /**
     * @params : view
     * @return : void
     * @Description : clicl on the terms and condition and login button.
     */
    @Override
    public void onClick(View view) {
        Intent in;
        switch (view.getId()) {

            case R.id.txtTerms:
                in = new Intent(LoginActivity.this, WebActivity.class);
                // WebActivity receives the page to load under "webUrl" and its title under
                // "activityName".
                in.putExtra("webUrl", Constants.TERMS_AND_CONDTION);
                in.putExtra("activityName", "Terms and Conditions");
                startActivity(in);
                break;
            case R.id.txtPolicy:
                in = new Intent(LoginActivity.this, WebActivity.class);
                in.putExtra("webUrl", Constants.PRIVACY_POLICY);
                in.putExtra("activityName", "Privacy Policy");
                startActivity(in);
                break;

            case R.id.btnLogin:
                // Form validation runs before the connectivity check, so an offline user with an
                // invalid form sees the validation message.
                if (isValidData()) {
                    if (CommonMethod.isOnline(LoginActivity.this)) {
                        // A new task is created on every click because an AsyncTask instance can
                        // be executed only once.
                        new LoginAsync().execute();
                    } else {
                        Toast.makeText(LoginActivity.this, "No internet connection.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * @return : Boolean (True/False)
     * @Description : check validation.
     */
    private boolean isValidData() {
        // Checks run in order and stop at the first failure. Example: "98765" is non-empty but has
        // 5 characters, so the "valid mobile number" message appears and the terms box is never
        // checked.
        if (edtMobile.getText().toString().equals("")) {
            Toast.makeText(LoginActivity.this, "Please enter your mobile.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((edtMobile.getText().toString().length() < 10)) {
            Toast.makeText(LoginActivity.this, "Please enter valid mobile number.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!cbTerms.isChecked()) {
            Toast.makeText(LoginActivity.this, "Please agree the Terms and conditions.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //Back  Press
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * @return : String
     * @Description : Validate Login.
     */
    private String login() {
        // Reset first, so a failed or empty call leaves mResponse null for onPostExecute to parse.
        mResponse = null;
        prefManager.connectDB();
        FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        HashMap<String, String> params = new HashMap<>();

        try {

            // The form fields are the mobile number, the coordinates from onCreate, the stored
            // Firebase token and the device id; latitude and longitude go out as decimal strings
            // such as "0.0".
            params.put("mobile_no", edtMobile.getText().toString());
            params.put("longitude", String.valueOf(longitude));
            params.put("fcm_id", FCM_TOKEN);
            params.put("latitude", String.valueOf(latitude));
            params.put("device_id", String.valueOf(IMEINumber));
            // Prints only the parameter names, not their values.
            System.out.println("params" + params.keySet());
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.login, params);
            String[] res = HttpUtility.readMultipleLinesRespone();
            // Only the first response line is kept as the reply.
            if (res.length > 0) {
                mResponse = res[0];
                System.out.println("login_response received");
                return mResponse;
            }
        } catch (IOException e) {
            System.out.println("login_exception:" + e.getMessage());
            e.printStackTrace();
        }
        // Reached only when no line was read or an IOException occurred; a successful read returns
        // above without this call.
        HttpUtility.disconnect();
        return mResponse;
    }

    /**
     * @Description : AsyncTask to call the login Api.
     */
    private class LoginAsync extends AsyncTask<String, Void, String> {

        /**
         * @return : String
         * @Description : Call the login Api.
         */
        @Override
        protected String doInBackground(String... strings) {
            // The reply is passed through the mResponse field rather than the task result, so this
            // returns null and onPostExecute receives null as s.
            login();
            return null;
        }

        /**
         * @return : void
         * @Description : Show Progress Dialog box.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * @params : response
         * @return : void
         * @Description : Hide Progress Dialog box and go to next activity
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            Gson gson = new Gson();
            // Parses the field that login() filled on the background thread, not the parameter s.
            loginParser = CommonMethod.fromJson(gson, mResponse, LoginParser.class);
            if (loginParser != null) {
                // Status 200: the full profile from the reply is stored, and OTP verification
                // opens with isRegister set to true.
                if (loginParser.status == 200) {

                    prefManager.connectDB();
                    prefManager.setString("login_id", String.valueOf(loginParser.data.login_id));
                    prefManager.setString("salutation", loginParser.data.salutation);
                    prefManager.setString("first_name", loginParser.data.first_name);
                    prefManager.setString("last_name", loginParser.data.last_name);
                    prefManager.setString("gender", loginParser.data.gender);
                    prefManager.setString("dob", loginParser.data.dob);
                    prefManager.setString("mobile_no", loginParser.data.mobile_no);
                    prefManager.setString("email_id", loginParser.data.email_id);
                    prefManager.setString("address", loginParser.data.address);
                    prefManager.setString("city", loginParser.data.city);
                    prefManager.setString("pin_code", loginParser.data.pin_code);
                    prefManager.setString("state", loginParser.data.state);
                    prefManager.setString("country", loginParser.data.country);
                    prefManager.closeDB();
                    Intent in = new Intent(LoginActivity.this, VerifyOtpActivity.class);
                    in.putExtra("otp", loginParser.data.otp);
                    in.putExtra("login_id", loginParser.data.login_id);
                    in.putExtra("isRegister", true);
                    in.putExtra("mobile", edtMobile.getText().toString());
                    startActivity(in);
                } else if (loginParser.status == 201) {
                    prefManager.connectDB();
                    prefManager.setString("login_id", String.valueOf(loginParser.data.login_id));
                    prefManager.closeDB();
                    Intent in = new Intent(LoginActivity.this, VerifyOtpActivity.class);
                    in.putExtra("mobile", edtMobile.getText().toString());
                    in.putExtra("otp", loginParser.data.otp);
                    in.putExtra("login_id", loginParser.data.login_id);
                    in.putExtra("isRegister", false);
                    startActivity(in);
                } else {
                    Toast.makeText(LoginActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
