/*
 * Robolectric tests of OTP verification and the registration form, each reaching its screen from
 * login through otpScreen and then registrationScreen. They check that only the OTP carried in the
 * intent, or the newest one after a resend, is accepted. A known user must be logged in only after
 * that check. The form's spinner lists and pin code lookup must come from the server. The form is
 * refused one missing field at a time in a fixed order, and a complete form stores the profile in
 * preferences. The resend test reads the new OTP from console output and restores System.out
 * afterwards.
 */
package com.lanridor.pilotexams;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.RegistrationActivity;
import com.lanridor.pilotexams.activities.VerifyOtpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verify OTP and Registration, reached from the login screen as a user does. */
public class RegistrationTest extends AppTestBase {

    @Test
    public void newUserMustTypeTheSentOtpThenGoesToRegistration() {
        String mobile = newMobile();
        VerifyOtpActivity verify = otpScreen(mobile);
        String otp = verify.getIntent().getStringExtra("otp");
        // otherThan gives a six-digit code that can never equal the sent one.
        enterOtp(verify, otherThan(otp));
        assertEquals("Otp not matched.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        enterOtp(verify, otp);
        // access_log_id is stored even for a new user, yet that user is not logged in until
        // registration.
        assertTrue(pref("access_log_id").matches("\\d+"));
        assertFalse(loggedIn());
        RegistrationActivity registration = follow(verify, RegistrationActivity.class);
        assertEquals(mobile, text(registration, R.id.edtMobileNumber));
    }

    @Test
    public void knownUserIsLoggedInOnlyAfterTheRightOtpAndReachesDashboard() {
        VerifyOtpActivity verify = otpScreen("9876543210");
        assertFalse("logged in before the OTP was checked", loggedIn());
        enterOtp(verify, verify.getIntent().getStringExtra("otp"));
        assertTrue(loggedIn());
        assertTrue(pref("access_log_id").matches("\\d+"));
        follow(verify, DashboardActivity.class);
    }

    @Test
    public void resendAfterTheCountdownSendsANewOtpAndOnlyThatOneIsAccepted() {
        String mobile = newMobile();
        VerifyOtpActivity verify = otpScreen(mobile);
        String first = verify.getIntent().getStringExtra("otp");
        View resend = verify.findViewById(R.id.txtresend);
        // assertNotEquals accepts either hidden state. 30000 of idle time then runs the countdown
        // out.
        assertNotEquals(View.VISIBLE, resend.getVisibility());
        idleFor(30000);
        assertEquals(View.VISIBLE, resend.getVisibility());

        String second;
        do { // the server may, once in a million, draw the same six digits again
            second = otpTextedDuring(mobile, () -> { resend.performClick(); idle(); });
            assertEquals("We have sent an otp to your mobile number.", ShadowToast.getTextOfLatestToast());
        } while (second.equals(first));
        // Once a new OTP has been sent, the first one is refused.
        enterOtp(verify, first);
        assertEquals("Otp not matched.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        enterOtp(verify, second);
        follow(verify, RegistrationActivity.class);
    }

    @Test
    public void listsComeFromTheServerAndAPinCodeFillsCityStateCountry() {
        RegistrationActivity form = registrationScreen(newMobile());
        // Each list starts with an empty entry, which counts as no choice.
        assertEquals(List.of("", "Male", "Female", "Other"), items(form, R.id.spGender));
        assertEquals(List.of("", "Mr.", "Ms.", "Mrs.", "Dr.", "Capt."), items(form, R.id.spSalutation));

        // An unknown pin code shows a toast, and joining the three fields gives an empty string
        // only if all stay empty.
        type(form, R.id.edtPinCode, "999999");
        assertEquals("No records found", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.edtCity) + text(form, R.id.edtState) + text(form, R.id.edtCountry));
        type(form, R.id.edtPinCode, "110001");
        assertEquals("New Delhi", text(form, R.id.edtCity));
        assertEquals("Delhi", text(form, R.id.edtState));
        assertEquals("India", text(form, R.id.edtCountry));
    }

    /** Date of birth is not in the walk: it starts at today and can only be changed in its picker. */
    @Test
    public void registrationRefusesMissingFieldsOneAtATimeInOrder() {
        RegistrationActivity form = registrationScreen(newMobile());
        // Each refusal names only the first missing field, so the fields are filled in the order
        // they are checked.
        refuses(form, "Select Salutation.");
        select(form, R.id.spSalutation, "Ms.");
        refuses(form, "Please enter first name."); // before the missing e-mail
        type(form, R.id.edtFirstName, "Asha");
        refuses(form, "Please enter last name.");
        type(form, R.id.edtLastName, "Rao");
        refuses(form, "Please enter email id.");
        type(form, R.id.edtEmailId, "asha@example.com");
        refuses(form, "Please select gender.");
        select(form, R.id.spGender, "Female");
        refuses(form, "Please enter pincode.");
        // Five digits are refused as invalid. 999999 passes the length check, although its lookup
        // finds nothing.
        type(form, R.id.edtPinCode, "11000");
        refuses(form, "Please enter valid pin code.");
        type(form, R.id.edtPinCode, "999999");
        refuses(form, "Please enter address.");
        type(form, R.id.edtAddress, "1 Runway Road");
        // City, state and country must be typed, because the 999999 lookup filled none of them.
        refuses(form, "Please enter city.");
        type(form, R.id.edtCity, "New Delhi");
        refuses(form, "Please enter state.");
        type(form, R.id.edtState, "Delhi");
        refuses(form, "Please enter country.");
    }

    @Test
    public void completeFormRegistersStoresTheProfileAndOpensDashboard() {
        String mobile = newMobile();
        RegistrationActivity form = registrationScreen(mobile);
        select(form, R.id.spSalutation, "Ms.");
        type(form, R.id.edtFirstName, "Asha");
        type(form, R.id.edtLastName, "Rao");
        type(form, R.id.edtEmailId, "asha@example.com");
        // The date is set through its picker dialog. Month 0 is January, so the date is stored as
        // 2000/01/31.
        form.findViewById(R.id.edtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(form, R.id.spGender, "Female");
        type(form, R.id.edtPinCode, "110001");
        type(form, R.id.edtAddress, "1 Runway Road");
        form.findViewById(R.id.btnRegistration).performClick();
        idle();

        assertTrue(loggedIn());
        // Pairs of preference key and expected value. City, state and country come from the 110001
        // lookup, not from typing.
        String[] stored = {"salutation", "Ms.", "first_name", "Asha", "last_name", "Rao", "gender", "Female",
                "dob", "2000/01/31", "mobile_no", mobile, "email_id", "asha@example.com", "address", "1 Runway Road",
                "city", "New Delhi", "pin_code", "110001", "state", "Delhi", "country", "India"};
        for (int i = 0; i < stored.length; i += 2) {
            // The key is the assert message, so a failure names the field.
            assertEquals(stored[i], stored[i + 1], pref(stored[i]));
        }
        follow(form, DashboardActivity.class);
    }

    @Test
    public void registrationOpenedWhileTheListsCannotLoadRefusesWithoutCrashing() {
        VerifyOtpActivity verify = otpScreen(newMobile());
        enterOtp(verify, verify.getIntent().getStringExtra("otp"));
        // The outage starts after the OTP check, so only the form's own list requests fail.
        server.outage = "offline";
        try {
            RegistrationActivity form = follow(verify, RegistrationActivity.class);
            assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
            // With empty lists, the first check still refuses salutation.
            refuses(form, "Select Salutation.");
        } finally {
            server.outage = null;
        }
    }

    // ---- the way there, and the form ----

    private static VerifyOtpActivity otpScreen(String mobile) {
        return follow(login(mobile), VerifyOtpActivity.class);
    }

    private static RegistrationActivity registrationScreen(String mobile) {
        VerifyOtpActivity verify = otpScreen(mobile);
        enterOtp(verify, verify.getIntent().getStringExtra("otp"));
        return follow(verify, RegistrationActivity.class);
    }

    /**
     * Types the code, clicks verify, then runs pending work so the toast or the next screen is in
     * place.
     */
    private static void enterOtp(VerifyOtpActivity verify, String otp) {
        ((EditText) verify.findViewById(R.id.edtOtp)).setText(otp);
        verify.findViewById(R.id.btnSendInverifyotpform).performClick();
        idle();
    }

    private static String otherThan(String otp) {
        // Returns 000000 unless that is the OTP, in which case it returns 111111; either way the
        // result is a wrong six-digit code.
        return otp.equals("000000") ? "111111" : "000000";
    }

    /** The OTP the stand-in server "texts" (prints) to the number while the action runs. */
    private static String otpTextedDuring(String mobile, Runnable action) {
        // System.out is swapped for a stream that keeps a copy and still echoes to the console.
        // The finally block restores the console even if the action throws.
        PrintStream console = System.out;
        ByteArrayOutputStream texts = new ByteArrayOutputStream();
        System.setOut(new PrintStream(texts, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        // Takes the first six-digit code printed for this exact number.
        Matcher otp = Pattern.compile("OTP for " + mobile + ": (\\d{6})").matcher(texts.toString());
        assertTrue("no OTP sent", otp.find());
        return otp.group(1);
    }

    /**
     * Clicks register, then expects the given toast and no screen started.
     */
    private static void refuses(RegistrationActivity form, String toast) {
        form.findViewById(R.id.btnRegistration).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * idle lets work started by the text change, such as the pin code lookup, finish before the
     * next step.
     */
    private static void type(RegistrationActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        idle();
    }

    /**
     * Returns the spinner adapter's entries as strings, in order.
     */
    private static List<String> items(RegistrationActivity form, int spinner) {
        Adapter adapter = ((Spinner) form.findViewById(spinner)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Selects by label, using the item's position in the adapter.
     */
    private static void select(RegistrationActivity form, int spinner, String item) {
        ((Spinner) form.findViewById(spinner)).setSelection(items(form, spinner).indexOf(item));
    }
}
