package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.User;
import com.prisavan.utils.PrefsHelper;
import com.prisavan_security.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: app-wide settings and state shared by the screens.
 */
public class App extends Application {
    private static App instance;
    public static boolean offline, loadConfigOnStart, isMember, isVisitor, resetTabFlags, adChanged, bootAdShowing;
    public static boolean bootAdEnabled = true;
    // market and baseUrl are settings (res/values/config.xml), read by loadConfig
    public static String market, baseUrl, memberCourseId = "";
    public static int pendingTab = -1, currentTab, selectedCourseId = -1;
    public static HomeSelectCourse.CourseListBean pendingClassCourse;
    public static HomeSelectCourse pendingClassExam;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean selectedCourse;
    public boolean needGioBinding;
    /**
     * Open screens, added by BaseActivity.onCreate and removed by onDestroy, so exit can finish them.
     */
    public final List<Activity> activities = new ArrayList<>();
    private MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        loadConfig();
    }

    public static App getInstance() {
        return instance;
    }

    public void loadConfig() {
        market = getString(R.string.market);
        baseUrl = getString(R.string.base_url);
        loadConfigOnStart = false;
    }

    /**
     * The signed-in user from the default preferences; empty values when nobody is signed in.
     */
    public static User getUser(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, MODE_PRIVATE);
        return new User(prefs.getString("uid", ""), prefs.getString("sessionid", ""),
                prefs.getString("nickname", ""), prefs.getString("username", ""));
    }

    /**
     * An id for this install, made once and kept.
     */
    public static String getPhoneUuid(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, MODE_PRIVATE);
        String uuid = prefs.getString("phone_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    public void onMainCreate() {
        // the splash has ended once the main screen exists
        bootAdShowing = false;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onMainDestroy() {
        mainActivity = null;
    }

    public void onMainRelease() {
        // the main screen's course state goes with it
        homeSelectCourse = null;
        selectedCourse = null;
    }

    /**
     * Finishes every open screen; the process keeps running.
     */
    public static void exit() {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }
}
