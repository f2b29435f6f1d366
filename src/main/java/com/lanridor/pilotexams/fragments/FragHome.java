/*
 * Builds the student home screen: it reads the stored login details, fetches dashboard data in the
 * background and fills in the counts, the last-exam card and a progress bar. When the server
 * answers 401, or reports a device id that differs from this device's identifier, it logs the user
 * out. onAttach must run first, because every method reaches the preference store and local cart
 * database through the host activity, and login_id must be read before the dashboard task starts.
 * Background methods write raw response strings into fields, and the matching onPostExecute parses
 * them on the UI thread. A WebView shows an about page and sends non-web links to outside apps.
 */
package com.lanridor.pilotexams.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.CartPackageActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.GetSheduleExamListActivity;
import com.lanridor.pilotexams.activities.GetSubjectListActivity;
import com.lanridor.pilotexams.activities.LoginActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.activities.ProfileDetailsActivity;
import com.lanridor.pilotexams.activities.StartExamActivity;
import com.lanridor.pilotexams.activities.StudentPackageListActivity;
import com.lanridor.pilotexams.activities.SubjectReportListActivity;
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.parsers.DashboardParser;
import com.lanridor.pilotexams.parsers.LogoutParser;
import com.lanridor.pilotexams.parsers.PackageListParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment must be hosted by a BaseActivity because onAttach casts to it, and the drawer
 * button also casts the activity to DashboardActivity.
 */
public class FragHome extends Fragment {
    private WebView webView;
    private ProgressDialog progressBar;
    /**
     * Host activity set in onAttach; it supplies prefManager and dataManager, so no method here
     * may run before attachment.
     */
    private BaseActivity userInfo;
    /**
     * Built once when the class loads, by appending the about-page path to Constants.BASE_URL.
     */
    private final static String ABOUT_URL = Constants.BASE_URL + "webpage/about";
    private MyTextViewBold txtResume, txtCircle, txtName, txtMobNo, imgViewProfile;
    private NumberProgressBar number_progress_bar;
    private ImageView imgDrawer, imgCart, imgNotification;
    private CardView cardMySubjects, cardMyPackages, cardMyExams, cardLastExam;
    /**
     * pDialog belongs to the logout task and pDialog1 to the dashboard task, so each task shows
     * and hides only its own dialog.
     */
    private ProgressDialog pDialog, pDialog1;
    private LogoutParser logoutParser;
    private String access_log_id, login_id;
    /**
     * Written by logout() and getDashboard() on the background thread, then parsed in the matching
     * onPostExecute after the thread finishes.
     */
    private String logoutResponse, dashboardResponse, packageResponse;
    private boolean firstTime = true;
    /**
     * Stays 0 until onResume counts the rows in the local cart table.
     */
    private int CartCount = 0;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Device identifier compared with the server's device_id after the dashboard loads; it stays
     * null if the lookup in onCreateView throws.
     */
    private String IMEINumber;
    public BadgeView badge1;
    private PackageListParser packageListParser;
    /**
     * Holds the last successful parse; the Resume button reads it, so it must be checked for null
     * before the first fetch completes.
     */
    private DashboardParser dashboardParser;
    private MyTextViewBold txtMyPackages, txtExams, txtSubjectCount;
    private MyTextView txtTotalProgress, txtDate;
    private MyTextViewBold txtExamName;
    /**
     * Percentage of questions attempted in the last exam, stored as a double and truncated when
     * given to the progress bar.
     */
    private double progress;

    public FragHome() {
    }

    /**
     * Runs before onCreateView, so userInfo is set before any view code uses it; the cast throws
     * ClassCastException if the host is not a BaseActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.userInfo = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Must come before any listener is attached, since the view fields are null until getIds
        // assigns them.
        getIds(view);

        // The permission request is asynchronous, so the identifier lookup below runs before the
        // user has answered the dialog.
        if (!checkPermission()) {
            requestPermission();
        }

        // Any exception from the lookup is caught so the screen still builds; IMEINumber then
        // stays null.
        try {
            IMEINumber = getIMEINumberNew(userInfo);
            System.out.println("IMEI_Number" + IMEINumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View target = view.findViewById(R.id.imgCart);

        // The badge is anchored to the cart icon and shows 0 until onResume replaces it with the
        // real cart count.
        badge1 = new BadgeView(userInfo, target);
        badge1.setText(String.valueOf(CartCount));
        badge1.setBadgeBackgroundColor(Color.parseColor("#f5821f"));
        badge1.setTextSize(10);
        badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge1.setBadgeMargin(0, 0);
        badge1.show();

        // Each batch of preference reads is bracketed by connectDB and closeDB.
        userInfo.prefManager.connectDB();
        login_id = userInfo.prefManager.getString("login_id");
        access_log_id = userInfo.prefManager.getString("access_log_id");
        userInfo.prefManager.closeDB();

        // The dashboard is only requested when the device is online; offline, the count views keep
        // their layout values and a toast is shown.
        if (CommonMethod.isOnline(userInfo)) {
            new GetDashboardAsync().execute();
        } else {
            Toast.makeText(userInfo, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        cardMyPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, StudentPackageListActivity.class);
                startActivity(intent);
            }
        });

        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, ProfileDetailsActivity.class);
                startActivity(intent);
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, NotificationActivity.class);
                startActivity(intent);
            }
        });

        cardMyExams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userInfo, GetSheduleExamListActivity.class);
                startActivity(intent);
            }
        });

        // Reopens the preference store to fill the profile header; the initial circle takes the
        // first character of first_name.
        userInfo.prefManager.connectDB();
        Character initial = userInfo.prefManager.getString("first_name").charAt(0);
        txtCircle.setText(initial.toString());
        txtName.setText(userInfo.prefManager.getString("first_name") + " " + userInfo.prefManager.getString("last_name"));
        txtMobNo.setText("+91 " + userInfo.prefManager.getString("mobile_no"));
        userInfo.prefManager.closeDB();

        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).openDrawer();
            }
        });

        imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cartIntent = new Intent(userInfo, CartPackageActivity.class);
                startActivity(cartIntent);
            }
        });

        cardMySubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(userInfo, GetSubjectListActivity.class);
                startActivity(intent);
            }
        });

        txtResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dashboardParser is null until the dashboard task finishes or when parsing
                // failed, and last_exam_dtl is null when the user has no exam yet, so early or
                // empty taps only show a toast.
                if (dashboardParser == null || dashboardParser.data == null || dashboardParser.data.last_exam_dtl == null) {
                    Toast.makeText(userInfo, "Error while fetching data.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The counts are compared as strings. For example, "20" and "20" open the report
                // list, while "12" and "20" open StartExamActivity to continue. Both screens get
                // the same subject_id and exam_name extras.
                if(dashboardParser.data.last_exam_dtl.total_questions_attempted.equals(dashboardParser.data.last_exam_dtl.total_questions)){
                    Intent intent = new Intent(userInfo, SubjectReportListActivity.class);
                    intent.putExtra("subject_id", dashboardParser.data.last_exam_dtl.subject_id);
                    intent.putExtra("subject_name", dashboardParser.data.last_exam_dtl.exam_name);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(userInfo, StartExamActivity.class);
                    intent.putExtra("subject_id", dashboardParser.data.last_exam_dtl.subject_id);
                    intent.putExtra("subject_name", dashboardParser.data.last_exam_dtl.exam_name);
                    startActivity(intent);
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The loading dialog is shown before the page starts loading and is closed by
        // onPageFinished below.
        progressBar = ProgressDialog.show(userInfo, "", "Loading...");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire for every page loaded inside the view, so the dialog is
                // dismissed only while it is still showing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(userInfo, "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
            }

            // for opening link
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every branch returns true, which tells the WebView the app has handled the URL
                // itself. The http and https branch reloads the link in the same view, so web
                // links stay inside the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    String to = url.replace("mailto:", "");
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    startActivity(Intent.createChooser(emailIntent,
                            "Send Email"));
                    return true;
                } else if (url.startsWith("whatsapp:")) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the named package is
                        // absent, so the lookup acts as an installed check before the link is
                        // opened.
                        PackageManager pm = userInfo.getPackageManager();
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse(url));
                        startActivity(sendIntent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(userInfo, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    try {
                        // Any other scheme goes to whichever app handles ACTION_VIEW. When none
                        // exists, the ActivityNotFoundException is caught and the link is still
                        // reported as handled.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is turned on so the loaded page can use its local storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The page load starts only after the client is set, so onPageFinished and the link
        // routing apply to this first load too.
        webView.loadUrl(ABOUT_URL);
        return view;
    }

    /**
     * Asks for all six permissions in one dialog; PERMISSION_REQUEST_CODE links the answer to
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(userInfo, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when all six permissions are granted. A single denial makes it false, and
     * callers then request the whole set again.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.CAMERA);
        int result5 = ContextCompat.checkSelfPermission(userInfo.getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only grantResults[0] is inspected, which is WRITE_EXTERNAL_STORAGE, the first entry in the
     * request order. The outcome is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * On Android Q and later this always returns ANDROID_ID. On earlier versions it returns the
     * telephony device id when READ_PHONE_STATE is granted and the id is non-null, and otherwise
     * falls back to ANDROID_ID. The result must equal the server's device_id or the dashboard logs
     * the user out.
     */
    public String getIMEINumberNew(Context context) {
        String imeiNumber = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            // This request is asynchronous, so the permission check on the next lines sees the
            // state from before the user answers.
            if (!checkPermission()) {
                requestPermission();
            }
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && mTelephony.getDeviceId() != null) {
                imeiNumber = mTelephony.getDeviceId();
            } else {
                imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return imeiNumber;
    }

    private void getIds(View view) {
        txtResume = (MyTextViewBold) view.findViewById(R.id.txtResume);
        imgCart = (ImageView) view.findViewById(R.id.imgCart);
        txtCircle = (MyTextViewBold) view.findViewById(R.id.txtCircle);
        txtName = (MyTextViewBold) view.findViewById(R.id.txtName);
        txtMobNo = (MyTextViewBold) view.findViewById(R.id.txtMobNo);
        imgViewProfile = (MyTextViewBold) view.findViewById(R.id.imgViewProfile);
        imgDrawer = (ImageView) view.findViewById(R.id.imgDrawer);
        cardMySubjects = (CardView) view.findViewById(R.id.cardMySubjects);
        cardMyPackages = (CardView) view.findViewById(R.id.cardMyPackages);
        cardMyExams = (CardView) view.findViewById(R.id.cardMyExams);
        imgNotification = (ImageView) view.findViewById(R.id.imgNotification);
        cardLastExam = (CardView) view.findViewById(R.id.cardLastExam);
        number_progress_bar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
        txtMyPackages = (MyTextViewBold) view.findViewById(R.id.txtMyPackages);
        txtExams = (MyTextViewBold) view.findViewById(R.id.txtExams);
        txtSubjectCount = (MyTextViewBold) view.findViewById(R.id.txtSubjectCount);
        txtExamName = (MyTextViewBold) view.findViewById(R.id.txtExamName);
        txtTotalProgress = (MyTextView) view.findViewById(R.id.txtTotalProgress);
        txtDate = (MyTextView) view.findViewById(R.id.txtDate);
    }

    /**
     * Recounts the cart every time the fragment resumes, so the badge updates after returning from
     * the cart screen. badge1 already exists because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<CartData> temp = new ArrayList<>();
        userInfo.dataManager.open();
        temp = userInfo.dataManager.getCartItems();
        userInfo.dataManager.close();

        // An empty cart gives a size of 0, which the badge shows as "0".
        CartCount = temp.size();

        badge1.setText(String.valueOf(CartCount));
    }

    private void showProgressDialog() {
        // Indeterminate dialog with a custom layout; the transparent window background leaves only
        // the layout visible.
        pDialog = ProgressDialog.show(getActivity(), null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // The null check covers a hide call made before the logout task ever showed its dialog.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void showProgressDialog1() {
        pDialog1 = ProgressDialog.show(getActivity(), null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1() {
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
    }

    /**
     * Sends the logout request in the background. On status 200 it clears the stored identity,
     * opens LoginActivity and finishes the host activity.
     */
    private class LogoutAsync extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... strings) {
            logout();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();

            Gson gson = new Gson();
            // A null logoutResponse, from a failed request or empty body, leads to the "Error
            // while logout." toast when the parser comes back null.
            logoutParser = CommonMethod.fromJson(gson, logoutResponse, LogoutParser.class);
            if (logoutParser != null) {
                // Only status 200 clears the stored login; any other status keeps the session and
                // shows "Not logout.".
                if (logoutParser.status == 200) {
                    userInfo.prefManager.connectDB();
                    userInfo.prefManager.setBoolean("isLogin", false);
                    userInfo.prefManager.setString("login_id", "");
                    userInfo.prefManager.setString("first_name", "");
                    userInfo.prefManager.setString("first_name", "");
                    userInfo.prefManager.setString("last_name", "");
                    userInfo.prefManager.setString("mobile_no", "");
                    userInfo.prefManager.setString("email_id", "");
                    userInfo.prefManager.closeDB();
                    Intent i = new Intent(userInfo, LoginActivity.class);
                    // CLEAR_TOP together with finishing the host means Back from the login screen
                    // does not return to the dashboard.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    userInfo.finish();
                } else {
                    Toast.makeText(userInfo, "Not logout.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(userInfo, "Error while logout.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the background thread. It returns the first response line, or null when there is no
     * line or an IOException occurs, and it also stores the result in logoutResponse.
     */
    private String logout() {
        logoutResponse = null;
        try {
            // The query parameters are appended directly after Constants.logout, using the
            // login_id and access_log_id read in onCreateView.
            String url = Constants.BASE_URL + Constants.logout + "login_id=" + login_id + "&access_log_id=" + access_log_id;
            HttpUtility.sendGetRequest(url);

            // Only the first line of the response is kept as the JSON body.
            String[] responses = HttpUtility.readMultipleLinesRespone();
            if (responses.length > 0) {
                logoutResponse = responses[0];
                System.out.println("logout_response" + logoutResponse);
                return logoutResponse;
            }
        } catch (IOException ex) {
            System.out.println("logout_exception:" + ex.getMessage());
            ex.printStackTrace();
        }
        HttpUtility.disconnect();
        return logoutResponse;
    }

    /**
     * Fetches the dashboard in the background, then fills the counts and last-exam card, or starts
     * a logout on a device mismatch or a 401 status.
     */
    private class GetDashboardAsync extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... strings) {
            getDashboard();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request was running. Returning here
            // avoids touching views and resources that no longer have an activity.
            if (getActivity() == null) {
                return;
            }
            hideProgressDialog1();
            Gson gson = new Gson();
            dashboardParser = CommonMethod.fromJson(gson, dashboardResponse, DashboardParser.class);
            if (dashboardParser != null) {
                if (dashboardParser.status == 200) {
                    txtMyPackages.setText(dashboardParser.data.student_package_count + "");
                    txtExams.setText(dashboardParser.data.student_exam_count + "");
                    txtSubjectCount.setText(dashboardParser.data.student_subject_count + "");

                    // If the device_id recorded by the server differs from this device's
                    // identifier, the session is logged out. The counts above are still shown
                    // until logout finishes.
                    if (!IMEINumber.equals(dashboardParser.data.device_id)) {
                        if (CommonMethod.isOnline(userInfo)) {
                            new LogoutAsync().execute();
                        } else {
                            Toast.makeText(userInfo, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (dashboardParser.data.last_exam_dtl != null) {
                        txtExamName.setText(dashboardParser.data.last_exam_dtl.exam_name + "");
                        txtDate.setText(dashboardParser.data.last_exam_dtl.exam_date + "");
                        txtTotalProgress.setText("Current Progress: " + dashboardParser.data.last_exam_dtl.total_questions_attempted + "/" + dashboardParser.data.last_exam_dtl.total_questions);

                        // Example: attempted "15" of total "20" gives 15 * 100 / 20 = 75.0, so the
                        // bar shows 75.
                        progress = calculatePercentage(Double.parseDouble(dashboardParser.data.last_exam_dtl.total_questions_attempted),
                                Double.parseDouble(dashboardParser.data.last_exam_dtl.total_questions));

                        // A 0 of 0 exam gives 0/0 = NaN. NaN is never equal to itself, so the
                        // check compares its string form instead, and the value is reset to 0.0.
                        if (String.valueOf(progress).equals("NaN")) {
                            progress = 0.0;
                        }

                        // The same string comparison as the Resume click decides the label. Equal
                        // counts show a green "Completed", and anything else shows an orange
                        // "Resume".
                        if(dashboardParser.data.last_exam_dtl.total_questions_attempted.equals(dashboardParser.data.last_exam_dtl.total_questions)){
                            txtResume.setText("Completed");
                            txtResume.setBackground( getResources().getDrawable(R.drawable.backround_profile_green));
                        } else {
                            txtResume.setText("Resume");
                            txtResume.setBackground( getResources().getDrawable(R.drawable.backround_profile_orange));
                        }

                        // The int cast truncates, so 66.67 becomes 66 on the bar.
                        number_progress_bar.setProgress((int) progress);
                        number_progress_bar.setReachedBarColor(getResources().getColor(R.color.ButtonBackGreen));
                        number_progress_bar.setProgressTextColor(getResources().getColor(R.color.ButtonBackGreen));
                        number_progress_bar.setMinimumHeight(5);
                    } else {
                        // With no last exam the whole card is hidden, and the Resume click guard
                        // also covers this case.
                        cardLastExam.setVisibility(View.GONE);
                    }
                } else if (dashboardParser.status == 401) {
                    if (CommonMethod.isOnline(userInfo)) {
                        new LogoutAsync().execute();
                    } else {
                        Toast.makeText(userInfo, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(userInfo, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(userInfo, "Error while fetching data.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns obtained * 100 / total in double arithmetic. A total of 0 yields NaN when obtained
     * is also 0, and infinity otherwise, rather than throwing.
     */
    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    /**
     * Runs on the background thread like logout(). It returns the first response line or null, and
     * stores it in dashboardResponse for onPostExecute to parse.
     */
    private String getDashboard() {
        dashboardResponse = null;
        try {
            // Only login_id is sent; the device check happens on the client once the response
            // arrives.
            String url = Constants.BASE_URL + Constants.get_dashboard_data + "login_id=" + login_id;
            HttpUtility.sendGetRequest(url);
            String[] responses = HttpUtility.readMultipleLinesRespone();
            if (responses.length > 0) {
                dashboardResponse = responses[0];
                System.out.println("dashboard_response : " + dashboardResponse);
                return dashboardResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("dashboard_exception: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return dashboardResponse;
    }
}
