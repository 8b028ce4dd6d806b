package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisavan.activities.MainActivity;
import com.prisavan.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Starts the server stand-in on a free loopback port for each test, points App.baseUrl at it and
 * resets the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, "stubs/server/data.json");
        App.baseUrl = "http://127.0.0.1:" + server.port();
        App.pendingTab = -1;
        App.selectedCourseId = -1;
        App.offline = App.adChanged = App.resetTabFlags = App.isVisitor = false;
        App.pendingClassExam = null;
        App.pendingClassCourse = null;
        MainActivity.homeSelectCourse = null;
        MainActivity.mainBarAdapter = null;
        MainActivity.tabFlags.replaceAll((key, value) -> true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, 10 ms a step, until the condition holds (Volley answers on it), for at most 10 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen's request to be answered: its loading dialog closes. */
    protected static void awaitLoaded() throws InterruptedException {
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static PrefsHelper defaultPrefs() {
        return new PrefsHelper(App.getInstance(), null, 0);
    }

    protected static void signIn(String uid) {
        defaultPrefs().edit().putString("uid", uid).putString("sessionid", "s" + uid).putString("nickname", "nick")
                .putString("username", "13800000000").putBoolean("login_state", true).apply();
    }
}
