/*
 * Prepares the shared Robolectric setup for the app's screen tests and gives them helpers that
 * drive screens and the local ExamServer. The static block starts the server only when no base URL
 * property exists yet, and records its URLs as system properties; otherwise `server` stays null.
 * Before each test, setUpDevice fixes the device id, grants permissions and makes AsyncTask
 * background work run inline. Helpers open activities, pump the main looper, follow started
 * intents and read views and preferences. `call` talks to the server directly through HttpUtility,
 * and loginRegisteredStudent uses it to build server state before copying the results into
 * preferences.
 */
package com.lanridor.pilotexams;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanridor.pilotexams.activities.LoginActivity;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import examserver.ExamServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in exam server, started once on 127.0.0.1.
 * AsyncTasks run their background work on the main thread here, so a screen's request has been
 * answered once the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Written into ANDROID_ID before each test and sent as `device_id` by loginRegisteredStudent,
     * so the app and the server see the same device.
     */
    protected static final String DEVICE_ID = "robolectric-device";
    /**
     * Shared by every subclass and never reset, so it keeps counting across all tests in one JVM.
     */
    private static int nextMobile = 1000;
    /** The stand-in exam server; a test that sets its outage must clear it again. */
    protected static ExamServer server;

    static {
        // When a base URL is already set, no server is started here and `server` remains null.
        if (System.getProperty("pilotexams.base_url") == null) {
            // Port 0 lets the system pick a free port, and `server.port()` reports the port it
            // chose.
            server = ExamServer.start(0, BuildConfig.VERSION_NAME);
            System.setProperty("pilotexams.base_url", "http://127.0.0.1:" + server.port() + "/api/");
            System.setProperty("pilotexams.post_office_url", "http://127.0.0.1:" + server.port() + "/pincode/");
        }
    }

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // Runs doInBackground on the calling thread, so a request started by a click finishes at
        // once. Only what the task posts to the main looper, such as onPostExecute, still waits
        // for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app reads this as its device id; a later login from another device id is how
        // DashboardTest forces a logout.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Granted up front so screens that check these permissions go on without stopping at a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static String newMobile() {
        // Example: counter 1000 and nanoTime % 1000 = 437 give 1000 + 4370000 = 4371000, which
        // becomes "04371000" and then "9804371000". The time part varies the number from run to
        // run. Within one run, numbers stay distinct while the counter advances by less than
        // 10000, because the time part only changes digits above the counter's.
        return "98" + String.format("%08d", nextMobile++ + (System.nanoTime() % 1000) * 10000);
    }

    /** Runs what is due on the main looper, then waits (up to 10 s) for work of other threads. */
    protected static void idleUntil(BooleanSupplier done) {
        // 1000 rounds with a 10 ms sleep each give the roughly 10 s limit. `done` is checked right
        // after each idle, so no sleep happens when the first idle already suffices.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it continue with the condition
                // unmet.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main looper's clock forward by `millis` and runs any delayed posts that
     * fall due in that window.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives create, start, resume and making the window visible. The idle() after it
        // applies whatever those callbacks posted, including the results of inline AsyncTasks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the activity started last, opened as Android would; it must be of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second follow for the same
        // start finds nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(screen.getName()));
        // Opens a new instance from the recorded intent so its extras arrive as they would on a
        // device; `from` stays alive.
        return open(screen, next);
    }

    /** The login screen after the number was typed, the terms ticked and Login pressed. */
    protected static LoginActivity login(String mobile) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtMobile)).setText(mobile);
        // The terms box is ticked before Login is pressed.
        login.findViewById(R.id.cbTerms).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        return login;
    }

    /** Chooses the option of an exam screen and presses Submit. */
    protected static void submit(Activity exam, int option) {
        // `option` is the view id of the answer to click, such as a radio button.
        exam.findViewById(option).performClick();
        exam.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the app's preferences hold under the key ("" when unset). */
    protected String pref(String key) {
        // A new manager is opened and closed for each read, so the result reflects whatever the
        // app has written by then.
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        prefs.connectDB();
        String value = prefs.getString(key);
        prefs.closeDB();
        return value;
    }

    protected boolean loggedIn() {
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        prefs.connectDB();
        boolean isLogin = prefs.getBoolean("isLogin");
        prefs.closeDB();
        return isLogin;
    }

    /** The row at the position, after the list has been laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        // Robolectric runs no layout pass on its own. Measuring and laying out at 1080×4000 binds
        // holders for the rows that fit. A row placed beyond that height has no holder, and the
        // `.itemView` access then fails.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource a view's background was made from. */
    protected static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * A null form sends a GET; otherwise the form is POSTed. Only the first line of the reply is
     * parsed, so the server's JSON must fit on one line.
     */
    protected static JsonObject call(String endpoint, Map<String, String> form) throws Exception {
        if (form == null) {
            HttpUtility.sendGetRequest(Constants.BASE_URL + endpoint);
        } else {
            HttpUtility.sendPostRequest(Constants.BASE_URL + endpoint, form);
        }
        return new Gson().fromJson(HttpUtility.readMultipleLinesRespone()[0], JsonObject.class);
    }

    protected static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        // Pairs are read as key, value, key, value. An odd count throws on the last key, and a
        // repeated key keeps its later value.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /**
     * A student registered on the server and logged in on this device, as Login, Verify OTP and
     * Registration leave the preferences, owning the given packages (bought and paid).
     */
    protected String loginRegisteredStudent(String... packageIds) throws Exception {
        String mobile = newMobile();
        // The login reply's `data.login_id` identifies the student in every later call. The
        // login_success call then yields the `access_log_id` the app keeps for logout.
        JsonObject login = call(Constants.login, form("mobile_no", mobile, "latitude", "0", "longitude", "0",
                "fcm_id", "token", "device_id", DEVICE_ID)).getAsJsonObject("data");
        String loginId = login.get("login_id").getAsString();
        String accessLogId = call(Constants.login_success + "login_id=" + loginId, null)
                .getAsJsonObject("data").get("access_log_id").getAsString();
        // These profile values match the preferences written below, so screens that show name,
        // mobile or email agree with the server.
        call(Constants.register, form("login_id", loginId, "salutation", "Ms.", "first_name", "Asha", "last_name", "Rao",
                "gender", "Female", "dob", "2000/01/31", "mobile_no", mobile, "email_id", "asha@example.com",
                "address", "1 Runway Road", "city", "New Delhi", "pin_code", "110001", "state", "Delhi",
                "country", "India", "fcm_id", "token", "latitude", "0", "longitude", "0"));
        // With no package ids, ordering and payment are skipped and the student owns nothing.
        if (packageIds.length > 0) {
            JsonObject order = call(Constants.add_student_package, form("login_id", loginId,
                    "package_ids", String.join(",", packageIds))).getAsJsonObject("data");
            // Echoes the order's own ids and amount back as a paid response, which is what makes
            // the server count the packages as owned.
            call(Constants.payment_transaction_response, form("login_id", loginId,
                    "student_payment_id", order.get("student_payment_id").getAsString(),
                    "transaction_id", order.get("transaction_id").getAsString(), "amount", order.get("amount").getAsString(),
                    "pg_response", "paid", "razorpay_payment_id", "pay_" + loginId,
                    "razorpay_order_id", order.get("razorpay_order_id").getAsString(), "razorpay_signature", "signed"));
        }
        // Preferences are written only after every server call has succeeded, mirroring what the
        // app's Login, Verify OTP and Registration screens would leave.
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        prefs.connectDB();
        prefs.setBoolean("isLogin", true);
        prefs.setString("login_id", loginId);
        prefs.setString("access_log_id", accessLogId);
        prefs.setString("first_name", "Asha");
        prefs.setString("last_name", "Rao");
        prefs.setString("mobile_no", mobile);
        prefs.setString("email_id", "asha@example.com");
        prefs.closeDB();
        return loginId;
    }
}
