/*
 * main starts the server, sets the URL properties and runs launch under JUnit, exiting 0 only on
 * success; launch advances the looper up to 300 times by 100 ms until an activity starts or a
 * dialog other than a progress dialog shows.
 */
package examserver;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host, in Android's place: starts the stand-in exam server on
 * 127.0.0.1:8080, points the app's settings at it, opens the launcher activity of the manifest
 * under Robolectric and prints the screen the splash reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        ExamServer server = ExamServer.start(8080, System.getProperty("server.version", "4.0"));
        System.setProperty("pilotexams.base_url", "http://127.0.0.1:" + server.port() + "/api/");
        System.setProperty("pilotexams.post_office_url", "http://127.0.0.1:" + server.port() + "/pincode/");
        boolean ok = JUnitCore.runClasses(AppHost.class).wasSuccessful();
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        System.out.println("Launcher activity: " + info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                break;
            }
        }
        if (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        } else {
            System.out.println("Screen reached: " + splash.getClass().getSimpleName() + ", dialog: " + ShadowDialog.getLatestDialog()
                    + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
