/*
 * Robolectric tests of the entry screens: the intro slider, the login form's checks, its terms and
 * privacy links, the OTP hand-off for new and registered numbers, and the device id that login
 * sends. Each test builds its screens with the base class's open and login helpers and moves
 * between them by clicking views and following the started intent. Before every test, a @Before
 * hook gives the shadow location manager an enabled GPS provider with a last known fix. The
 * device-id test changes the static SDK level and restores it in a finally block, so later tests
 * see the real value again.
 */
package com.lanridor.pilotexams;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridor.pilotexams.activities.IntroSlider;
import com.lanridor.pilotexams.activities.LoginActivity;
import com.lanridor.pilotexams.activities.VerifyOtpActivity;
import com.lanridor.pilotexams.activities.WebActivity;
import com.lanridor.pilotexams.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** The device knows where it is, as LoginActivity's GPSTracker expects. */
    @Before
    public void deviceLocation() {
        // The shadow lets the test set what the location manager reports, with no real device
        // behind it.
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        // The coordinates are fixed, so every test sees the same position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6315);
        here.setLongitude(77.2167);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void introSliderNextWalksTheSlidesAndStartOrSkipOpensLogin() {
        IntroSlider intro = open(IntroSlider.class);
        TextView slide = intro.findViewById(R.id.txtSlide);
        TextView next = intro.findViewById(R.id.btnNext);
        String[] slides = app.getResources().getStringArray(R.array.intro_slides);
        // Each pass checks the slide text and the button label before clicking. The label reads
        // Start only on the last slide, and no activity may start until the click after it.
        for (int i = 0; i < slides.length; i++) {
            assertEquals(slides[i], slide.getText().toString());
            assertEquals(i == slides.length - 1 ? "Start" : "Next", next.getText().toString());
            assertNull(shadowOf(intro).getNextStartedActivity());
            next.performClick();
        }
        // The click after the last slide is the one that starts LoginActivity, and the intro must
        // finish itself.
        follow(intro, LoginActivity.class);
        assertTrue(intro.isFinishing());

        // A fresh instance checks that Skip reaches login from the first slide.
        IntroSlider skipped = open(IntroSlider.class);
        skipped.findViewById(R.id.btnSkip).performClick();
        follow(skipped, LoginActivity.class);
    }

    @Test
    public void loginRefusesEmptyOrShortNumberAndUntickedTerms() {
        LoginActivity login = open(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.edtMobile);
        View send = login.findViewById(R.id.btnLogin);
        send.performClick();
        assertEquals("Please enter your mobile.", ShadowToast.getTextOfLatestToast());
        // The checks fire in order: empty, then length, then terms. 987654321 has nine digits and
        // is refused; 9876543210 has ten and gets through to the terms check.
        mobile.setText("987654321");
        send.performClick();
        assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        mobile.setText("9876543210");
        send.performClick();
        assertEquals("Please agree the Terms and conditions.", ShadowToast.getTextOfLatestToast());
        // Pending work runs before the null check, so a late start would still be caught.
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyLinksShowTheirPagesInWebActivity() {
        LoginActivity login = open(LoginActivity.class);
        showsPage(login, R.id.txtTerms, "Terms and Conditions", Constants.BASE_URL + "webpage/terms");
        showsPage(login, R.id.txtPolicy, "Privacy Policy", Constants.BASE_URL + "webpage/privacy");
    }

    /**
     * Clicks a link and checks the extras of the intent it starts. It then opens that WebActivity,
     * checks its title and the URL its WebView loaded, and expects Back to finish it.
     */
    private static void showsPage(LoginActivity login, int link, String title, String url) {
        login.findViewById(link).performClick();
        // peek, unlike get, leaves the intent queued, so follow can still reach the same screen.
        Intent page = shadowOf(login).peekNextStartedActivity();
        assertEquals(title, page.getStringExtra("activityName"));
        assertEquals(url, page.getStringExtra("webUrl"));
        WebActivity web = follow(login, WebActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.imgBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void newNumberGoesToOtpAsNewUserAndRegisteredNumberAsKnownUser() {
        // A fresh number is not registered, so isRegister must be false. The default of true in
        // the lookup makes a missing extra fail the check.
        String mobile = newMobile();
        Intent otp = shadowOf(login(mobile)).getNextStartedActivity();
        assertEquals(VerifyOtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(mobile, otp.getStringExtra("mobile"));
        // The OTP travels in the intent as exactly six digits.
        assertTrue(otp.getStringExtra("otp").matches("\\d{6}"));
        assertFalse(otp.getBooleanExtra("isRegister", true));

        // This number is a known user. Here the default of false makes a missing extra fail the
        // check.
        Intent known = shadowOf(login("9876543210")).getNextStartedActivity();
        assertEquals(VerifyOtpActivity.class.getName(), known.getComponent().getClassName());
        assertTrue(known.getStringExtra("otp").matches("\\d{6}"));
        assertTrue(known.getBooleanExtra("isRegister", false));
    }

    /** Below Android 10 the device id is the phone's own, which needs the phone permission asked for at start. */
    @Test
    public void belowAndroid10TheDeviceIdIsAndroidIdUntilThePhonePermissionIsGranted() throws Exception {
        // The real level is saved so the finally block can put it back.
        int sdk = Build.VERSION.SDK_INT;
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // Setting SDK_INT to P sends the app down its pre-Android-10 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // Both the app permission and the telephony shadow's own check are denied, so reading the
        // phone's id fails either way.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setReadPhoneStatePermission(false);
        phone.setDeviceId("356938035643809");
        try {
            LoginActivity login = login(newMobile());
            // Without the permission, the login sends DEVICE_ID from the base class.
            assertEquals(DEVICE_ID, deviceIdOnServer());

            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            phone.setReadPhoneStatePermission(true);
            int granted = PackageManager.PERMISSION_GRANTED;
            // Calling the callback directly, with request code 200 and all three permissions
            // granted, plays the user's answer to the permission dialog. Only after this does a
            // second login send the phone's own id.
            login.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, new int[]{granted, granted, granted});
            login.findViewById(R.id.btnLogin).performClick();
            idle();
            assertEquals("356938035643809", deviceIdOnServer()); // the id the home screen compares with
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The device id the last login gave the server, as the home screen gets it back. */
    private String deviceIdOnServer() throws Exception {
        // login_id is read from the preferences the last login wrote.
        String loginId = pref("login_id");
        // The dashboard data is fetched after the login_success call, keyed by the same login_id,
        // and its device_id field is returned.
        call(Constants.login_success + "login_id=" + loginId, null);
        return call(Constants.get_dashboard_data + "login_id=" + loginId, null)
                .getAsJsonObject("data").get("device_id").getAsString();
    }
}
