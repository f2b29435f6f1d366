/*
 * Robolectric tests of the splash screen: where it leads after its two-second delay for a new user
 * and for a logged-in one, and how it stops when versions differ, the network is absent or the
 * server returns an error page. Each test checks started intents after advancing the looper clock.
 */
package com.lanridor.pilotexams;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.IntroSlider;
import com.lanridor.pilotexams.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void launcherSplashOpensIntroSliderForNewUserAfterTwoSeconds() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher intent checks that the manifest makes the splash the app's entry
        // point.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = open(SplashActivity.class, launcher);
        // Nothing starts before the two seconds pass.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(2000);
        follow(splash, IntroSlider.class);
    }

    @Test
    public void loggedInUserReachesDashboardAfterTwoSeconds() throws Exception {
        loginRegisteredStudent();
        SplashActivity splash = open(SplashActivity.class);
        idleFor(2000);
        follow(splash, DashboardActivity.class);
        // The splash finishes itself, so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    /**
     * The server's version is fixed for the run (BASE_URL is fixed per JVM), so the installed
     * versionName is made to differ instead: the same comparison, from the other side.
     */
    @Test
    public void versionOtherThanServersShowsForceUpdateDialogLinkingToStore() {
        // Any versionName other than the server's triggers the update dialog; 3.0 is used as such
        // a value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0";
        SplashActivity splash = open(SplashActivity.class);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Excluding a progress dialog shows the latest dialog is the update prompt, not a loading
        // indicator.
        assertFalse(update instanceof ProgressDialog);
        update.findViewById(R.id.btnNow).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(update.isShowing());

        idleFor(5000);
        // Once the update dialog is up, the delayed move onward does not happen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineSplashToastsAndStays() {
        // A null active network makes the app treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Offline, the splash stays open and goes nowhere.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void errorPageInsteadOfVersionToastsAndStays() {
        // Under the proxy outage the server returns an error page instead of the version JSON.
        server.outage = "proxy";
        try {
            SplashActivity splash = open(SplashActivity.class);
            assertEquals("App version not available.", ShadowToast.getTextOfLatestToast());
            idleFor(5000);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.outage = null;
        }
    }
}
