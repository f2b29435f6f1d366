/*
 * Robolectric tests that drive the notification, my-packages and profile screens against the test
 * server. They check what each screen shows, what it toasts and what the server ends up storing.
 * Each test logs a student in, opens a screen, follows any activity it starts and compares views
 * with values read back from the server through call. Tests that set server.outage reset it in
 * finally, so a failing assertion does not leave later tests facing the outage.
 */
package com.lanridor.pilotexams;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.activities.ProfileDetailsActivity;
import com.lanridor.pilotexams.activities.StudentPackageListActivity;
import com.lanridor.pilotexams.activities.UpdateProfileActivity;
import com.lanridor.pilotexams.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, my packages and the profile. */
public class AccountTest extends AppTestBase {

    @Test
    public void notificationsListBothWithTheirDay() throws Exception {
        loginRegisteredStudent();
        NotificationActivity screen = open(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvNotifications);
        // Exactly two notifications, in the order the server returned them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome aboard", text(row(list, 0), R.id.txtTitle));
        assertEquals("Mock test open", text(row(list, 1), R.id.txtTitle));
        assertEquals("Mock Test: Air Navigation is open for 30 days.", text(row(list, 1), R.id.txtDescription));
        // Checks only the shape of the date, a four-digit year then month and day joined by
        // dashes, not its value.
        assertTrue(text(row(list, 0), R.id.txtDate).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void myPackagesListBoughtPackagesWithExpiry() throws Exception {
        // Keeps the returned login id for a direct server query below.
        String loginId = loginRegisteredStudent("3", "7");
        // The expected rows come from the server's own reply, so the screen is checked against the
        // same order and fields.
        JsonArray owned = call(Constants.get_student_package_list + "login_id=" + loginId, null)
                .getAsJsonObject("data").getAsJsonArray("student_package_list");
        StudentPackageListActivity screen = open(StudentPackageListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvPackageList);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            JsonObject expected = owned.get(i).getAsJsonObject();
            assertEquals(expected.get("package_name").getAsString(), text(row(list, i), R.id.txtPackageName));
            // Each row puts "Expire On : " before the expiry date.
            assertEquals("Expire On : " + expected.get("package_expiry_date").getAsString(), text(row(list, i), R.id.txtDate));
        }
        assertEquals("Technical & Radio", text(row(list, 1), R.id.txtPackageName));
    }

    @Test
    public void myPackagesTellsAStudentWithoutPackagesNoneAreAvailable() throws Exception {
        loginRegisteredStudent();
        StudentPackageListActivity screen = open(StudentPackageListActivity.class);
        // With no packages the adapter is never set, so getAdapter stays null and only the toast
        // tells the student.
        assertNull(((RecyclerView) screen.findViewById(R.id.rvPackageList)).getAdapter());
        assertEquals("Packages not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditPrefillsLooksUpPinAndSavesOnServer() throws Exception {
        String loginId = loginRegisteredStudent();
        ProfileDetailsActivity details = open(ProfileDetailsActivity.class);
        // The details text is one block, so each field is checked with contains.
        String shown = text(details.getWindow().getDecorView(), R.id.textDetails);
        assertTrue(shown, shown.contains("Name: Ms.Asha Rao"));
        assertTrue(shown, shown.contains("Mobile No: " + pref("mobile_no")));
        assertTrue(shown, shown.contains("Pin Code: 110001"));

        details.findViewById(R.id.imgEdit).performClick();
        UpdateProfileActivity edit = follow(details, UpdateProfileActivity.class);
        assertEquals("Ms.", ((Spinner) edit.findViewById(R.id.spSalutation)).getSelectedItem());
        assertEquals("Female", ((Spinner) edit.findViewById(R.id.spGender)).getSelectedItem());
        assertEquals("Asha", field(edit, R.id.edtFirstName).getText().toString());
        assertEquals("1 Runway Road", field(edit, R.id.edtAddress).getText().toString());
        // Cancelling the date picker must leave the prefilled date unchanged.
        edit.findViewById(R.id.edtDOB).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("2000/01/31", field(edit, R.id.edtDOB).getText().toString());

        // An unknown pin must give the "No records found" toast; idle lets the lookup finish
        // before the assertion.
        field(edit, R.id.edtPinCode).setText("999999");
        idle();
        assertEquals("No records found", ShadowToast.getTextOfLatestToast());
        field(edit, R.id.edtPinCode).setText("400001");
        idle();
        // A known pin fills in city, state and country.
        assertEquals("Mumbai", field(edit, R.id.edtCity).getText().toString());
        assertEquals("Maharashtra", field(edit, R.id.edtState).getText().toString());
        assertEquals("India", field(edit, R.id.edtCountry).getText().toString());

        // A blank first name is refused on the client before any request is sent.
        field(edit, R.id.edtFirstName).setText("");
        edit.findViewById(R.id.btnRegistration).performClick();
        assertEquals("Please enter first name.", ShadowToast.getTextOfLatestToast());
        field(edit, R.id.edtFirstName).setText("Ashwini");
        edit.findViewById(R.id.btnRegistration).performClick();
        idle();
        // A valid save moves on to the dashboard and updates the locally stored first name.
        follow(edit, DashboardActivity.class);
        assertEquals("Ashwini", pref("first_name"));
        // The server's copy must hold the new name, pin, city and state.
        JsonObject stored = call(Constants.get_profile_detail + "login_id=" + loginId, null)
                .getAsJsonObject("data").getAsJsonObject("profile_dtl");
        assertEquals("Ashwini", stored.get("first_name").getAsString());
        assertEquals("400001", stored.get("pin_code").getAsString());
        assertEquals("Mumbai", stored.get("city").getAsString());
        assertEquals("Maharashtra", stored.get("state").getAsString());
    }

    @Test
    public void errorPageInsteadOfJsonGivesEachScreenItsFailureToast() {
        // "proxy" makes the server answer with something other than JSON, so each screen's parse
        // fails and its own toast is checked in turn.
        server.outage = "proxy";
        try {
            open(StudentPackageListActivity.class);
            assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
            open(ProfileDetailsActivity.class);
            assertEquals("Error in fetching details.", ShadowToast.getTextOfLatestToast());
            NotificationActivity notifications = open(NotificationActivity.class);
            assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
            // The notification screen also shows its empty text.
            assertEquals(View.VISIBLE, notifications.findViewById(R.id.txtNoExam).getVisibility());
        } finally {
            server.outage = null;
        }
    }

    @Test
    public void profileEditOpenedWhileTheServerIsUnreachableRefusesUpdateAndSurvivesThePinLookup() throws Exception {
        loginRegisteredStudent();
        ProfileDetailsActivity details = open(ProfileDetailsActivity.class);
        details.findViewById(R.id.imgEdit).performClick();
        // The outage starts after the edit click but before the edit screen is followed, so that
        // screen's own loads fail while the profile details were already fetched.
        server.outage = "offline";
        try {
            UpdateProfileActivity edit = follow(details, UpdateProfileActivity.class);
            field(edit, R.id.edtPinCode).setText("400001");
            idle();
            // The city keeps its prefilled value instead of a looked-up one, and the screen does
            // not crash.
            assertEquals("New Delhi", field(edit, R.id.edtCity).getText().toString());
            edit.findViewById(R.id.btnRegistration).performClick();
            // With no salutation list loaded, the update is refused at validation and no next
            // activity starts.
            assertEquals("Select Salutation.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(edit).getNextStartedActivity());
        } finally {
            server.outage = null;
        }
    }

    /**
     * The generic findViewById spares a cast at each call site.
     */
    private static EditText field(UpdateProfileActivity screen, int id) {
        return screen.findViewById(id);
    }
}
