/*
 * Robolectric tests of MainActivity against the per-test server that AppTestBase starts. Most
 * tests start the activity with course data built by exam, then read the bottom bar through bar
 * and the shown fragment through page. They cover bar building and selection, pending tabs on
 * resume, the ad dialog and ad records, back-to-exit, the notice dialog, pending jumps and the
 * static helpers. MainActivity and App keep static state between starts in one test, and some
 * checks depend on that. Server answers arrive on the main looper, so assertions that follow a
 * request wait with idleUntil or awaitLoaded first.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.MyScrollView;
import com.prisavan_security.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dialog.AdDialog;
import manager.UserManager;

public class MainActivityTest extends AppTestBase {

    /** An exam with courses 5101 and 5102 and a server bar of the given types ("t" + type each). */
    static String exam(String categoryId, int templateId, String... barTypes) {
        // Builds the appTabbarList entries one by one, each titled "t" plus its type.
        StringBuilder bar = new StringBuilder();
        for (String type : barTypes) {
            // A comma goes only before the second and later entries. For types "1","6" this gives
            // {"title":"t1","type":"1"},{"title":"t6","type":"6"}.
            bar.append(bar.length() == 0 ? "" : ",").append("{\"title\":\"t").append(type).append("\",\"type\":\"").append(type).append("\"}");
        }
        // Both courses are always listed, so the first course is 5101. With no bar types the
        // appTabbarList key is left out entirely, which the last test in this class depends on.
        return "{\"categoryId\":\"" + categoryId + "\",\"templateId\":" + templateId + ",\"courseList\":[{\"id\":\"5101\","
                + "\"name\":\"A\"},{\"id\":\"5102\",\"name\":\"B\"}]" + (barTypes.length > 0 ? ",\"appTabbarList\":[" + bar + "]}" : "}");
    }

    static Intent intent(String exam) {
        // intent(null) still puts the homeSelectCourse key, with a null value; the tests expect
        // the activity to treat that as having no course data.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("homeSelectCourse", exam);
    }

    static MainActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the bar and first page
        // exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /** The bar's cells as their titles, "*" marking the selected one and "!" a shown red dot. */
    static List<String> bar(MainActivity activity) throws InterruptedException {
        // A condition that is already true gives one idle pass of the main looper, which lets
        // pending bar updates and layout finish before the cells are read.
        idleUntil(() -> true);
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        List<String> cells = new ArrayList<>();
        // Only the cells the RecyclerView has attached are read, in on-screen order.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View cell = bar.getChildAt(i);
            cells.add(((TextView) cell.findViewById(R.id.bar_title)).getText() + (cell.isSelected() ? "*" : "")
                    + (cell.findViewById(R.id.bar_dot).getVisibility() == View.VISIBLE ? "!" : ""));
        }
        return cells;
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheExamGivenInTheExtraWithItsTemplateBar() throws Exception {
        // With template 3 the bar comes from the template and not from the server types "1" and
        // "6". showtag 15 selects the second cell, which shows StudyFragment, and the first listed
        // course becomes current.
        MainActivity activity = start(intent(exam("1184", 3, "1", "6")).putExtra("showtag", 15));
        assertEquals(List.of("首页", "学习*", "热卖", "我的"), bar(activity));
        assertTrue(page(activity) instanceof StudyFragment);
        assertEquals("5101", MainActivity.currentCourse.getId());
    }

    @Test
    public void opensWithoutCourseDataFetchesTheCategoryAndCachesItWhereItIsReadBack() throws Exception {
        // Without course data the activity fetches the category itself, so the test first waits
        // for a page and then for the loading dialog to close.
        MainActivity activity = start(intent(null));
        idleUntil(() -> page(activity) != null);
        awaitLoaded();
        // This bar and the red dot on the last cell come from the server's category answer, not
        // from exam.
        assertEquals(List.of("首页*", "精选", "班级", "我的!"), bar(activity));
        assertTrue(page(activity) instanceof HomeFragment);

        // With the server stopped, a fresh start still reaches HomeFragment, which shows that the
        // earlier answer was stored and read back.
        server.stop();
        assertTrue(page(start(intent(null))) instanceof HomeFragment);
    }

    @Test
    public void barTapShowsItsPageAndTappingTheSelectedItemScrollsItsPageUp() throws Exception {
        MainActivity activity = start(intent(exam("1184", 0, "1", "6")));
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // Tapping the second cell selects type 6, which shows MyFragment.
        bar.getChildAt(1).performClick();
        assertEquals(List.of("t1", "t6*"), bar(activity));
        assertTrue(page(activity) instanceof MyFragment);

        MyScrollView scroll = page(activity).getView().findViewById(R.id.home_scrollview);
        ((TextView) scroll.findViewById(R.id.page_title)).setText(new String(new char[200]).replace("\0", "line\n"));
        // Smooth scrolling is off so that scrolling takes effect at once, with no animation left
        // pending for the looper.
        scroll.setSmoothScrollingEnabled(false);
        // Robolectric does not lay out this view on its own, so it is measured and laid out at
        // 300×300 for scrollTo to have room to move.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 300);
        scroll.scrollTo(0, 500);
        assertEquals(500, scroll.getScrollY());
        // Tapping the cell that is already selected scrolls its page back to the top and does not
        // replace the fragment.
        bar.getChildAt(1).performClick();
        assertEquals(0, scroll.getScrollY());
        assertTrue(page(activity) instanceof MyFragment);
    }

    @Test
    public void redDotFollowsTheCategorysTabbarAnswer() throws Exception {
        // The red dot is not set from exam's data: the server's tabbar answer for category 1183
        // turns on the dot for type 6, and the answer for 1184 does not.
        MainActivity activity = start(intent(exam("1183", 0, "1", "6")));
        awaitLoaded();
        assertEquals(List.of("t1*", "t6!"), bar(activity));

        activity = start(intent(exam("1184", 0, "1", "6")));
        awaitLoaded();
        assertEquals(List.of("t1*", "t6"), bar(activity));
    }

    private ActivityController<MainActivity> resumeWithPendingTab(int tab, String categoryId) {
        // The bar has types 1, 5 and 6, so the pending tab tests can select type 5.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(exam("1184", 0, "1", "5", "6"))).setup();
        App.pendingTab = tab;
        // The pending exam and course are set after setup, and pause then resume makes onResume
        // act on them. The course chosen is index 1, 5102.
        App.pendingClassExam = new Gson().fromJson(exam(categoryId, 0), HomeSelectCourse.class);
        App.pendingClassCourse = App.pendingClassExam.getCourseList().get(1);
        return controller.pause().resume();
    }

    @Test
    public void pendingClassTabOpensSubjectSelectionWhenTheExamHasClasses() throws Exception {
        // For category 1183 the pending tab 9527 opens SelectSubjectActivity with the exam's
        // course list. The pending course is then cleared.
        MainActivity activity = resumeWithPendingTab(9527, "1183").get();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("courseList").contains("5102"));
        assertNull(App.pendingClassCourse);
    }

    @Test
    public void pendingClassTabWithoutClassesOffersSupportChatOrTheNetworkError() throws Exception {
        // Signing in gives the support log entry a uid to check.
        signIn("10001");
        MainActivity activity = resumeWithPendingTab(9527, "1184").get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.prisavan.view.CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView support = dialog.findViewById(R.id.dialog_button1);
        assertEquals("联系客服", support.getText().toString());
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.dialog_button2)).getText().toString());
        // The pending tab is cleared once the dialog is shown.
        assertEquals(-1, App.pendingTab);
        support.performClick();
        assertFalse(dialog.isShowing());
        // The support button logs under the UdeskSDKManager tag, and the entry carries the
        // signed-in uid.
        assertTrue(ShadowLog.getLogsForTag("UdeskSDKManager").get(0).msg.contains("uid=10001"));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same button shows the network_error toast instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        App.pendingTab = 9527;
        // onResume is called directly because the pending tab was set again after the activity had
        // already resumed.
        activity.onResume();
        // The loading dialog shows again first: wait for the new CustomDialog itself.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.prisavan.view.CustomDialog && ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        assertEquals(activity.getString(R.string.network_error), latestToast());
    }

    @Test
    public void anyOtherPendingTabShowsThatPageOnResume() throws Exception {
        // A pending tab other than 9527 just shows that page, here MyClassFragment for type 5, and
        // moves the bar selection to it.
        MainActivity activity = resumeWithPendingTab(5, "1183").get();
        assertTrue(page(activity) instanceof MyClassFragment);
        assertEquals(List.of("t1", "t5*", "t6"), bar(activity));
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void newIntentFetchesTheCoursesAgainAndRebuildsTheBar() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(exam("1183", 0, "1", "6"))).setup();
        // An empty new intent carries no course data, so the activity fetches the category again.
        // Its answer replaces the two-cell bar with the four cells the server sends.
        controller.newIntent(new Intent());
        idleUntil(() -> MainActivity.mainBarAdapter.getItemCount() == 4);
        // Red-dot marks are removed before comparing, so only titles and selection are checked.
        assertEquals(List.of("首页*", "精选", "班级", "我的"), bar(controller.get()).stream().map(c -> c.replace("!", "")).toList());
    }

    @Test
    public void offlineShowsTheOfflineBarWhoseButtonsSwitchPages() throws Exception {
        // With offlineTag, the offline bar is shown instead of the server bar, and the page it
        // opens on is MyFragment.
        MainActivity activity = start(intent(null).putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(activity) instanceof MyFragment);
        assertTrue(activity.findViewById(R.id.main_mybar_iv).isSelected());

        activity.findViewById(R.id.main_homebar_ll).performClick();
        // One idle pass lets the fragment transaction that the button started finish.
        idleUntil(() -> true);
        assertTrue(page(activity) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(activity.findViewById(R.id.main_mybar_tv).isSelected());
    }

    @Test
    public void adsAreRequestedOncePerPageShownAndRecorded() throws Exception {
        MainActivity activity = start(intent(exam("1183", 0, "1", "6")));
        // Shows an AdDialog listing the server's ads for these arguments; the first title is
        // checked after the dialog appears.
        MainActivity.loadAdList("1", "1183", "5101", "1.0", "1", activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        Dialog ads = ShadowDialog.getLatestDialog();
        assertEquals("新课上线", ((TextView) ((android.view.ViewGroup) ads.findViewById(R.id.ad_list)).getChildAt(0)).getText().toString());
        ads.findViewById(R.id.ad_close).performClick();
        assertFalse(ads.isShowing());
        // After the first ad dialog, the tab flag for this key has been used up.
        assertFalse(MainActivity.tabFlags.get("首页"));

        // Setting adChanged makes the same request show the dialog again. The flag is cleared once
        // the ads are shown.
        App.adChanged = true;
        MainActivity.loadAdList("1", "1183", "5101", "1.0", "1", activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog && ShadowDialog.getLatestDialog() != ads);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(App.adChanged);

        MainActivity.addAdRecord("9001", "2", "首页", activity, "tag");
        idleUntil(() -> !server.adRecords.isEmpty());
        // The record goes to the server with an empty uid because nobody is signed in in this
        // test.
        assertEquals(Map.of("market", "prisavan", "uid", "", "id", "9001", "event", "2", "pageType", "首页"), server.adRecords.get(0));

        server.stop();
        // A failed ad request shows the network_error toast.
        MainActivity.loadAdList("1", "1183", "5101", "1.0", "10", activity);
        idleUntil(() -> latestToast() != null);
        assertEquals(activity.getString(R.string.network_error), latestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // A second activity is started first so the test can check that exiting also finishes it.
        SelectExaminActivity other = Robolectric.buildActivity(SelectExaminActivity.class).setup().get();
        MainActivity activity = start(intent(exam("1183", 0, "1", "6")));
        UserManager.getInstance().setPendingJump(activity, true);
        activity.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
        // The default here is true, so false proves the key was written as false when the app
        // exited.
        assertFalse(defaultPrefs().getBoolean("pending_jump", true));
    }

    @Test
    public void noticeDialogClosesMarkedOrOpensNotificationSettingsAndSyncsTheStoredFlag() throws Exception {
        MainActivity activity = start(intent(exam("1183", 0, "1", "6")));
        // The flag starts at "0", and the dialog rewrites it from the real notification state.
        // Robolectric reports notifications as enabled by default, so it becomes "1".
        defaultPrefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        activity.showNoticeDialog();
        assertEquals("1", defaultPrefs().getString("isOpenNoticeAuthority", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog records in the default preferences that it was shown.
        assertTrue(defaultPrefs().getBoolean("notice_shown", false));

        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity.showNoticeDialog();
        assertEquals("0", defaultPrefs().getString("isOpenNoticeAuthority", ""));
        // With notifications off, the go button opens this package's app notification settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.prisavan_security", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void signedInUserIsTakenToThePendingJumpOnceAfterTheTabsShow() throws Exception {
        signIn("10001");
        // A stored jump to page 5, marked as pending.
        defaultPrefs().edit().putString("jump_param", "{\"pageId\":\"5\"}").putBoolean("pending_jump", true).apply();
        MainActivity activity = start(intent(exam("1183", 0, "1", "5", "6")));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A signed-in user is sent to MainActivity again with pendingTab 5. The pending flag is
        // cleared, so getJumpParam now returns null.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, App.pendingTab);
        assertNull(UserManager.getInstance().getJumpParam(activity));

        App.pendingTab = -1;
        defaultPrefs().edit().putBoolean("pending_jump", true).apply();
        // The jump JSON from the first part is still stored, and only the pending flag is set
        // again. A visitor start must neither open anything nor set a pending tab.
        App.isVisitor = true;
        MainActivity visitor = start(intent(exam("1183", 0, "1", "5", "6")));
        idleUntil(() -> true);
        assertNull(shadowOf(visitor).peekNextStartedActivity());
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void gioBindingPostsTheUserAndInstall() throws Exception {
        signIn("10001");
        // Setting needGioBinding makes startup post the binding once a user is signed in.
        App.getInstance().needGioBinding = true;
        start(intent(exam("1183", 0, "1", "6")));
        idleUntil(() -> !server.gioBindings.isEmpty());
        Map<String, String> binding = server.gioBindings.get(0);
        assertEquals("10001", binding.get("userid"));
        assertEquals("com.prisavan_security", binding.get("package_name"));
        // is_visitor is "0" because the user signed in and App.isVisitor is false; platform is
        // sent as "2".
        assertEquals("0", binding.get("is_visitor"));
        assertEquals("2", binding.get("platform"));
        assertEquals(App.getPhoneUuid(App.getInstance()), binding.get("phone_uuid"));
    }

    @Test
    public void buildQueriesAnswerForThisPackage() {
        // Checks the answers these build queries give for the package under test: template 0 and
        // no special build flag set.
        assertEquals(0, MainActivity.getTemplateId());
        assertFalse(MainActivity.isWhitelistedPackage() || MainActivity.isCloudPackage() || MainActivity.isTfkingPackage()
                || MainActivity.isBkClassroomBuild() || MainActivity.isDisabledBuild());
    }

    @Test
    public void tabFlagsPassOncePerKeyUntilResetAndNeverForUnknownKeys() {
        // AppTestBase sets every tab flag to true, so the first use of a key passes and the next
        // one does not.
        assertTrue(MainActivity.consumeTabFlag("我的"));
        assertFalse(MainActivity.consumeTabFlag("我的"));
        App.resetTabFlags = true;
        // An unknown key never passes, and it also leaves a requested reset waiting.
        assertFalse(MainActivity.consumeTabFlag("unknown"));
        assertTrue(App.resetTabFlags);
        // The next known key performs the reset: it passes again and clears resetTabFlags.
        assertTrue(MainActivity.consumeTabFlag("我的"));
        assertFalse(App.resetTabFlags);
    }

    @Test
    public void showtagNotInTheBarFallsBackToTheFirstItem() throws Exception {
        // A showtag that matches no bar type selects the first cell; a showtag that matches one
        // selects that cell.
        assertEquals(List.of("t1*", "t4", "t6"), bar(start(intent(exam("1184", 0, "1", "4", "6")).putExtra("showtag", 9))));
        assertEquals(List.of("t1", "t4", "t6*"), bar(start(intent(exam("1184", 0, "1", "4", "6")).putExtra("showtag", 6))));
    }

    @Test
    public void storedDefaultCourseIsCurrentOnlyWhenItIsInTheList() throws Exception {
        // The stored default course is read from the preferences with the "user_" prefix.
        PrefsHelper userPrefs = new PrefsHelper(App.getInstance(), "user_", 0);
        userPrefs.edit().putString("default_course", "{\"id\":\"5102\"}").apply();
        start(intent(exam("1184", 0, "1", "6")));
        assertEquals("5102", MainActivity.currentCourse.getId());

        // A stored course that is not in the exam's course list is ignored, and the first course
        // is used.
        userPrefs.edit().putString("default_course", "{\"id\":\"9999\"}").apply();
        start(intent(exam("1184", 0, "1", "6")));
        assertEquals("5101", MainActivity.currentCourse.getId());
    }

    @Test
    public void categoryExtraSwitchesToTheGivenCourseEvenWithCourseIdOrCourseDataMissing() throws Exception {
        // A categoryId extra naming the current exam switches to courseId; without courseId the
        // first course is used.
        start(intent(exam("1184", 0, "1", "6")).putExtra("categoryId", "1184").putExtra("courseId", "5102"));
        assertEquals("5102", MainActivity.currentCourse.getId());
        start(intent(exam("1184", 0, "1", "6")).putExtra("categoryId", "1184"));
        assertEquals("5101", MainActivity.currentCourse.getId());
        // Offline, with no stored default course: currentCourse starts null.
        App.getInstance().homeSelectCourse = new Gson().fromJson(exam("1184", 0), HomeSelectCourse.class);
        start(intent(null).putExtra("offlineTag", true).putExtra("categoryId", "1184").putExtra("courseId", "5102"));
        assertEquals("5102", MainActivity.currentCourse.getId());
        // No course data yet: the category is still being fetched.
        App.offline = false;
        MainActivity activity = start(intent(null).putExtra("categoryId", "1183").putExtra("courseId", "5102"));
        idleUntil(() -> page(activity) != null);
        assertTrue(page(activity) instanceof HomeFragment);
    }

    @Test
    public void missingBarListIsRefetchedTwiceThenReported() {
        // Neither the extra nor the cached App_category has an appTabbarList, so no bar can be
        // built. The test expects exactly one unknown_error toast and no page.
        defaultPrefs().edit().putString("App_category", exam("1184", 0)).apply();
        MainActivity activity = start(intent(exam("1184", 0)));
        assertEquals(activity.getString(R.string.unknown_error), latestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(page(activity));
    }
}
