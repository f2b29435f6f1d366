/*
 * Drives DashboardActivity against the local server: the bottom tabs, back handling, recreation,
 * the drawer, the Home and Me tabs, and forced logouts. It checks which fragment sits in the
 * container, which intents each tap starts, and which toasts appear. Tests usually set server
 * state through `call` first, such as answers to an exam, a second login or a logout, and then
 * open the dashboard so its loads see that state. clickText finds a view by its visible text and
 * taps its nearest clickable ancestor. shown() idles before reading the fragment, so pending
 * transactions and loads have been applied.
 */
package com.lanridor.pilotexams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanridor.pilotexams.activities.CartPackageActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.GetSheduleExamAttendedListActivity;
import com.lanridor.pilotexams.activities.GetSheduleExamListActivity;
import com.lanridor.pilotexams.activities.GetSubjectListActivity;
import com.lanridor.pilotexams.activities.LoginActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.activities.ProfileDetailsActivity;
import com.lanridor.pilotexams.activities.StartExamActivity;
import com.lanridor.pilotexams.activities.StudentPackageListActivity;
import com.lanridor.pilotexams.activities.WebActivity;
import com.lanridor.pilotexams.data.DataManager;
import com.lanridor.pilotexams.fragments.FragHome;
import com.lanridor.pilotexams.fragments.FragMe;
import com.lanridor.pilotexams.fragments.FragMyPackages;
import com.lanridor.pilotexams.fragments.FragMySubjects;
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, its Home tab and its Me tab. */
public class DashboardTest extends AppTestBase {

    @Test
    public void bottomTabsSwapFragmentsAndBackGoesHomeThenExitsOnOk() throws Exception {
        loginRegisteredStudent();
        DashboardActivity dash = open(DashboardActivity.class);
        assertTrue(shown(dash) instanceof FragHome);
        View tabs = dash.findViewById(R.id.navigation);
        clickText(tabs, "My Packages");
        assertTrue(shown(dash) instanceof FragMyPackages);
        clickText(tabs, "Results");
        assertTrue(shown(dash) instanceof FragMySubjects);
        clickText(tabs, "Me");
        assertTrue(shown(dash) instanceof FragMe);

        // Back on any other tab returns to Home without finishing. Back on Home asks for
        // confirmation, and only OK finishes the activity.
        dash.onBackPressed();
        assertTrue(shown(dash) instanceof FragHome);
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure ?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void everyTabSurvivesRecreationAsOnRotation() throws Exception {
        loginRegisteredStudent();
        // A controller is kept here because recreate() needs one. Each pass selects a tab and
        // recreates the activity as a rotation would. The list ends on Home to check that Home is
        // restored after coming back from Me.
        ActivityController<DashboardActivity> dash = Robolectric.buildActivity(DashboardActivity.class).setup();
        Object[][] tabs = {{"My Packages", FragMyPackages.class}, {"Results", FragMySubjects.class}, {"Me", FragMe.class}, {"Home", FragHome.class}};
        for (Object[] tab : tabs) {
            clickText(dash.get().findViewById(R.id.navigation), (String) tab[0]);
            dash.recreate();
            assertEquals(tab[1], shown(dash.get()).getClass());
            assertTrue(shown(dash.get()).getView().isShown());
        }
    }

    @Test
    public void drawerShowsStudentAndOpensPagesStoreAndShare() throws Exception {
        loginRegisteredStudent();
        // Read from preferences because newMobile gives each test a different number.
        String mobile = pref("mobile_no");
        DashboardActivity dash = open(DashboardActivity.class);
        dash.findViewById(R.id.imgDrawer).performClick();
        idle();
        View drawer = dash.findViewById(R.id.paid_nav_view);
        assertEquals("Asha Rao", text(drawer, R.id.txtName));
        assertEquals("+91 " + mobile, text(drawer, R.id.txtPhoneNo));
        assertEquals("asha@example.com", text(drawer, R.id.txtemail));
        assertEquals("App version: 4.0", text(drawer, R.id.txtAppVersion));
        assertFalse(dash.findViewById(R.id.icDrawer).isShown());

        String[][] pages = {{"Privacy Policy", Constants.PRIVACY_POLICY}, {"Terms and Conditions", Constants.TERMS_AND_CONDTION},
                {"Contact us", Constants.CONTACT_US}, {"Help / FAQ", Constants.FAQ}};
        // Each click's intent is taken out by getNextStartedActivity, so the next pass sees only
        // its own start.
        for (String[] page : pages) {
            clickText(drawer, page[0]);
            Intent web = shadowOf(dash).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page[0], web.getStringExtra("activityName"));
            assertEquals(page[1], web.getStringExtra("webUrl"));
        }
        clickText(drawer, "Review");
        Intent store = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        clickText(drawer, "Share");
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    @Test
    public void homeShowsCountsLastExamProgressAndCartBadge() throws Exception {
        String loginId = loginRegisteredStudent("3");
        // Starts an exam on subject 11 and answers 2 questions with `stop_exam` "0", so it stays
        // unfinished. Home then shows it with progress 2/4, 50 percent, and Resume.
        String examId = call(Constants.add_exam, form("login_id", loginId, "subject_id", "11"))
                .getAsJsonObject("data").get("exam_id").getAsString();
        for (String[] qa : new String[][]{{"101", "2"}, {"102", "3"}}) {
            call(Constants.submit_answer, form("login_id", loginId, "exam_id", examId, "question_id", qa[0],
                    "answer", qa[1], "stop_exam", "0"));
        }
        // Package 7 in the local cart sets the cart badge to "1", apart from the one owned package
        // 3.
        CartData item = new CartData();
        item.CartId = "1";
        item.PackageId = "7";
        DataManager cart = new DataManager(app).open();
        cart.insertProductToCart(item);
        cart.close();

        DashboardActivity dash = open(DashboardActivity.class);
        View home = shown(dash).getView();
        assertEquals("1", text(home, R.id.txtMyPackages));
        assertEquals("3", text(home, R.id.txtSubjectCount));
        assertEquals("1", text(home, R.id.txtExams));
        assertEquals("Air Navigation", text(home, R.id.txtExamName));
        assertEquals("Current Progress: 2/4", text(home, R.id.txtTotalProgress));
        assertEquals(50, ((NumberProgressBar) home.findViewById(R.id.number_progress_bar)).getProgress());
        assertEquals("Resume", text(home, R.id.txtResume));
        assertEquals("1", ((FragHome) shown(dash)).badge1.getText().toString());

        dash.findViewById(R.id.txtResume).performClick();
        // Resume opens the exam screen for the subject of the last exam.
        assertEquals("11", follow(dash, StartExamActivity.class).getIntent().getStringExtra("subject_id"));
    }

    @Test
    public void homeHidesLastExamWhenNoneAndCardsOpenTheirScreens() throws Exception {
        loginRegisteredStudent();
        DashboardActivity dash = open(DashboardActivity.class);
        View home = shown(dash).getView();
        assertEquals("0", text(home, R.id.txtMyPackages));
        assertEquals(View.GONE, home.findViewById(R.id.cardLastExam).getVisibility());
        assertEquals("0", ((FragHome) shown(dash)).badge1.getText().toString());
        WebView web = home.findViewById(R.id.webView);
        // The page's WebView client must take over `tel:` and `sms:` links by starting an activity
        // with that link and returning true, so the WebView does not load them.
        for (String link : new String[]{"tel:9800000000", "sms:9800000000"}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(dash).getNextStartedActivity().getDataString());
        }
        assertEquals(Constants.BASE_URL + "webpage/about", shadowOf(web).getLastLoadedUrl());
        assertOpens(dash, home.findViewById(R.id.cardMyPackages), StudentPackageListActivity.class);
        assertOpens(dash, home.findViewById(R.id.imgViewProfile), ProfileDetailsActivity.class);
        assertOpens(dash, home.findViewById(R.id.imgNotification), NotificationActivity.class);
        assertOpens(dash, home.findViewById(R.id.cardMyExams), GetSheduleExamListActivity.class);
        assertOpens(dash, home.findViewById(R.id.imgCart), CartPackageActivity.class);
        assertOpens(dash, home.findViewById(R.id.cardMySubjects), GetSubjectListActivity.class);
    }

    @Test
    public void homeLogsOutWhenAnotherDeviceLoggedInOrSessionEnded() throws Exception {
        loginRegisteredStudent();
        // A login for the same mobile from another device id replaces this device's session, so
        // the dashboard's load sends the student back to login.
        call(Constants.login, form("mobile_no", pref("mobile_no"), "latitude", "0", "longitude", "0",
                "fcm_id", "other", "device_id", "another-phone"));
        assertLogsOutToLogin(open(DashboardActivity.class));

        String loginId = loginRegisteredStudent();
        // The second case ends the session on the server through logout while the app still thinks
        // it is logged in.
        call(Constants.logout + "login_id=" + loginId + "&access_log_id=" + pref("access_log_id"), null);
        assertLogsOutToLogin(open(DashboardActivity.class));
    }

    @Test
    public void failedOrNonJsonRepliesShowErrorsOnEveryTab() throws Exception {
        loginRegisteredStudent();
        // Each outage mode is run through every tab. The finally clause clears the outage because
        // `server` is static and shared by all later tests.
        for (String outage : new String[]{"offline", "proxy"}) {
            server.outage = outage;
            try {
                DashboardActivity dash = open(DashboardActivity.class);
                dash.findViewById(R.id.txtResume).performClick();
                assertEquals("Error while fetching data.", ShadowToast.getTextOfLatestToast());
                // With the server down, Resume only shows a toast and starts nothing.
                assertNull(shadowOf(dash).getNextStartedActivity());
                View tabs = dash.findViewById(R.id.navigation);
                clickText(tabs, "My Packages");
                assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
                clickText(tabs, "Results");
                assertEquals("Error in getting subjects.", ShadowToast.getTextOfLatestToast());
                open(GetSubjectListActivity.class);
                assertEquals("Error in getting subjects.", ShadowToast.getTextOfLatestToast());
                clickText(tabs, "Me");
                shown(dash).getView().findViewById(R.id.cardLogout).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals("Error while logout.", ShadowToast.getTextOfLatestToast());
                // A failed logout request leaves the student logged in on the device.
                assertTrue(loggedIn());
            } finally {
                server.outage = null;
            }
        }
    }

    @Test
    public void resultsTabResumedWhileLoadingLeavesNoDialogOpen() throws Exception {
        loginRegisteredStudent();
        ActivityController<DashboardActivity> dash = Robolectric.buildActivity(DashboardActivity.class).setup();
        idle();
        // Counts the dialogs already showing so that only ones added by the Results loads are
        // compared.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        List<Runnable> loads = new ArrayList<>();
        // Tasks are queued instead of run. The Results click and the pause and resume both start
        // loads before any finishes, which is the interleaving under test. setUpDevice restores
        // the inline executor for the next test.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        clickText(dash.get().findViewById(R.id.navigation), "Results");
        dash.pause().resume();
        loads.forEach(Runnable::run);
        idle();
        // Two loads are expected, and once both finish no extra dialog may remain showing.
        assertEquals(2, loads.size());
        assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void meTabShowsProfileShortcutsAndLogoutEndsSession() throws Exception {
        String loginId = loginRegisteredStudent();
        String mobile = pref("mobile_no");
        DashboardActivity dash = open(DashboardActivity.class);
        clickText(dash.findViewById(R.id.navigation), "Me");
        View me = shown(dash).getView();
        assertEquals("Asha Rao", text(me, R.id.txtName));
        assertEquals("+91 " + mobile, text(me, R.id.txtMobile));
        assertEquals("asha@example.com", text(me, R.id.txtEmail));
        assertOpens(dash, me.findViewById(R.id.cardProfile), ProfileDetailsActivity.class);
        assertOpens(dash, me.findViewById(R.id.cardMyPackages), StudentPackageListActivity.class);
        assertOpens(dash, me.findViewById(R.id.cardMyCart), CartPackageActivity.class);
        assertOpens(dash, me.findViewById(R.id.cardSubject), GetSubjectListActivity.class);
        assertOpens(dash, me.findViewById(R.id.cardNotification), NotificationActivity.class);
        assertOpens(dash, me.findViewById(R.id.cardSheduleExamResult), GetSheduleExamAttendedListActivity.class);

        me.findViewById(R.id.cardLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertLogsOutToLogin(dash);
        // Logout clears the stored mobile, and the server then answers dashboard requests for that
        // login id with 401.
        assertEquals("", pref("mobile_no"));
        assertEquals(401, call(Constants.get_dashboard_data + "login_id=" + loginId, null).get("status").getAsInt());
    }

    private void assertLogsOutToLogin(DashboardActivity dash) {
        // A logout must start the login screen, finish the dashboard, clear isLogin and empty
        // login_id.
        follow(dash, LoginActivity.class);
        assertTrue(dash.isFinishing());
        assertFalse(loggedIn());
        assertEquals("", pref("login_id"));
    }

    private static Fragment shown(DashboardActivity dash) {
        // Idles first so committed fragment transactions and their loads have run before the
        // container is read.
        idle();
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void assertOpens(DashboardActivity dash, View view, Class<?> screen) {
        view.performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertNotNull("nothing started for " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Clicks the clickable view around the first text showing exactly {@code label}, as a tap on it would. */
    private static void clickText(View root, String label) {
        View target = findText(root, label);
        assertNotNull("no view shows " + label, target);
        // Climbs from the text up to the nearest ancestor with a click listener, for example from
        // a tab's label to its item view.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    private static View findText(View view, String label) {
        // Text is compared exactly with contentEquals. The search is depth-first in child order,
        // so the first match in layout order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        // Stops scanning children as soon as one subtree returns a match.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findText(((ViewGroup) view).getChildAt(i), label);
        }
        return found;
    }
}
