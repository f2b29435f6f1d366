/*
 * Hosts the main signed-in screen: a bottom navigation bar swaps four fragments into
 * R.id.fragmentContainer, and a side drawer opens web pages, the store listing or a share sheet.
 * onCreate inflates the layout, then getIDS wires the views and fills the drawer header from
 * prefManager. It then picks the first fragment from the "fromCart" extra and shows the version
 * name that GetAppVersion reads. Every fragment switch is a replace that is also pushed on the
 * back stack. onBackPressed never calls super, so the back key either returns to the home tab or,
 * on the home tab, asks before finishing.
 */
package com.lanridor.pilotexams.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.fragments.FragHome;
import com.lanridor.pilotexams.fragments.FragMe;
import com.lanridor.pilotexams.fragments.FragMyPackages;
import com.lanridor.pilotexams.fragments.FragMySubjects;
import com.lanridor.pilotexams.utils.BottomNavigationViewHelper;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public class DashboardActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    public static String FACEBOOK_URL = "https://www.facebook.com/SamplePage";
    public static String FACEBOOK_PAGE_ID = "SamplePage";

    private BottomNavigationView bottomNavigationView;

    private ImageView imgCart, ic_notification, icDrawer;

    private DrawerLayout drawer;

    private NavigationView navigationView;

    private RelativeLayout lytProfile;

    private MyTextView txtName, txtemail, txtPhoneNo, txtAppVersion;
    private MyTextViewBold txtCircle;

    /**
     * Filled by GetAppVersion and read by onCreate straight after that call, so the call must come
     * first.
     */
    private String currentVersion;
    private ImageView ic_helps;
    /**
     * Comes from the launching intent's "fromCart" extra and defaults to false; true opens the
     * packages tab first instead of home.
     */
    private boolean fromCart;

    /**
     * Looks the drawer layout up on each call, stores it in the drawer field and slides the panel
     * in from the start edge, which is the left in left-to-right layouts.
     */
    public void openDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_paid);
        drawer.openDrawer(Gravity.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawermain);

        // On API 21 and up the window paints the system bar backgrounds itself and the navigation
        // bar is no longer translucent, so both bars take the theme's colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Must run before the branch below, which uses bottomNavigationView, and before
        // txtAppVersion is written at the end of onCreate.
        getIDS();

        fromCart = getIntent().getBooleanExtra("fromCart", false);

         System.out.println("fromcart" + fromCart);

        if (savedInstanceState != null) {
            // Recreated (e.g. on rotation): the framework has restored the highlighted tab's fragment.
        } else if (fromCart) {
            // Checking the menu item only moves the highlight and does not fire
            // mOnNavigationItemSelectedListener, so the packages fragment is committed by hand
            // just below.
            bottomNavigationView.getMenu().findItem(R.id.navigation_my_packages).setChecked(true);

            FragMyPackages fragMyPackages = new FragMyPackages();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragMyPackages);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragHome fragHome = new FragHome();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragHome);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // For example, a versionName of 2.1 shows "App version: 2.1".
        GetAppVersion();
        txtAppVersion.setText("App version: " + currentVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void getIDS() {
        ic_notification = (ImageView) findViewById(R.id.ic_notification);
        imgCart = (ImageView) findViewById(R.id.imgCart);
        icDrawer = (ImageView) findViewById(R.id.icDrawer);
        txtAppVersion = (MyTextView) findViewById(R.id.txtAppVersion);
        imgCart.setOnClickListener(this);
        ic_notification.setOnClickListener(this);
        icDrawer.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.paid_nav_view);
        // The drawer header is a separate view at index 0, so its children are found through it
        // rather than through the activity's findViewById.
        View headerView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        lytProfile = headerView.findViewById(R.id.lytProfile);
        txtCircle = headerView.findViewById(R.id.txtCircle);
        txtName = headerView.findViewById(R.id.txtName);
        txtPhoneNo = headerView.findViewById(R.id.txtPhoneNo);
        txtemail = headerView.findViewById(R.id.txtemail);

        // All header reads sit between connectDB and closeDB. The circle shows the first character
        // of first_name, so "Pilot" gives "P", and a fixed "+91 " is put in front of mobile_no.
        prefManager.connectDB();
        char firstNameInitial = prefManager.getString("first_name").charAt(0);
        txtCircle.setText(String.valueOf(firstNameInitial));
        txtemail.setText(prefManager.getString("email_id"));
        txtName.setText(prefManager.getString("first_name") + " " + prefManager.getString("last_name"));
        txtPhoneNo.setText("+91 " + prefManager.getString("mobile_no"));
        prefManager.closeDB();


        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        lytProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }
    /**
     * Maps each of the four bottom tabs to a new fragment instance that replaces the container
     * content and is pushed on the back stack. Returning true makes the bar highlight the tapped
     * item; an unknown id returns false and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            int itemId =item.getItemId();
            if(itemId == R.id.navigation_home){

                FragHome fragHome = new FragHome();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, fragHome);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;

            } else if(itemId == R.id.navigation_my_packages) {
                FragMyPackages fragMyPackages = new FragMyPackages();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, fragMyPackages);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;

            } else if(itemId == R.id.navigation_results) {
                // The navigation_results tab is backed by FragMySubjects.
                FragMySubjects result = new FragMySubjects();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, result);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;
            } else if(itemId == R.id.navigation_me) {
                FragMe fragMe = new FragMe();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, fragMe);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;
            }



            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * From any tab other than home, this checks the home item and commits a new home fragment by
     * hand, because checking alone does not fire the tab listener. On the home tab it shows the
     * exit dialog instead. Example: on the packages tab, back goes to home; a second back asks to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (bottomNavigationView.getSelectedItemId() == R.id.navigation_home) {
            exitDialog();
        } else {
            bottomNavigationView.getMenu().findItem(R.id.navigation_home).setChecked(true);
            FragHome fragHome = new FragHome();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragHome);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * OK finishes this activity. Cancel has an empty handler, so the dialog closes and the user
     * stays where they were.
     */
    private void exitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Are you sure ?");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Closes the drawer first, then starts an activity for the tapped item; the four web items all
     * open WebActivity with a "webUrl" extra and a screen title under "activityName". Returning
     * false keeps the tapped drawer item from being shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_paid);
        drawer.closeDrawer(Gravity.START);

        switch (item.getItemId()) {

            case R.id.navigation_item_privacy:
                Intent i3 = new Intent(DashboardActivity.this, WebActivity.class);
                i3.putExtra("webUrl", Constants.PRIVACY_POLICY);
                i3.putExtra("activityName", "Privacy Policy");
                startActivity(i3);
                break;

            case R.id.navigation_item_terms:
                Intent i4 = new Intent(DashboardActivity.this, WebActivity.class);
                i4.putExtra("webUrl", Constants.TERMS_AND_CONDTION);
                i4.putExtra("activityName", "Terms and Conditions");
                startActivity(i4);
                break;

            case R.id.navigation_item_contact:
                Intent contactus = new Intent(DashboardActivity.this, WebActivity.class);
                contactus.putExtra("webUrl", Constants.CONTACT_US);
                contactus.putExtra("activityName", "Contact us");
                startActivity(contactus);
                break;

            case R.id.navigation_item_help:
                Intent i2 = new Intent(DashboardActivity.this, WebActivity.class);
                i2.putExtra("webUrl", Constants.FAQ);
                i2.putExtra("activityName", "Help / FAQ");
                startActivity(i2);
                break;

            case R.id.navigation_item_review:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    // no store app installed, open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.navigation_item_share:
                // A plain-text send wrapped in a chooser, so the user picks the target app each
                // time; the text carries this package's store web link.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download Pilot Exams Application from below link and give exams http://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
                break;
        }

        return false;
    }

    /**
     * Reads this app's own PackageInfo with no extra flags and keeps only versionName, storing it
     * in currentVersion for onCreate.
     */
    public void GetAppVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        currentVersion = info.versionName;
    }

    /**
     * Chooses the link form by the version code of the package queried here. At or above the
     * threshold it returns the facewebmodal deep-link form wrapping FACEBOOK_URL; below it, the
     * page deep-link form built from FACEBOOK_PAGE_ID. If that package is not installed,
     * NameNotFoundException leads to FACEBOOK_URL itself.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

}
