/*
 * Robolectric tests of the splash ad screen, AdvertisementOneActivity, against the per-test
 * server. Banners arrive as a JSON extra, and act names the screen to open next. Time is driven by
 * advancing the main looper's clock. The tests check the banner pager and its dots, the skip
 * countdown, leaving at once without banners, ad records sent on skip and on banner taps, the jump
 * to a tapped banner's page id, and the pause in auto-scroll while a finger is down.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_security.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertisementOneActivityTest extends AppTestBase {
    /**
     * Two banners, with page ids 4 and 16; tapping one sets App.pendingTab to its page id.
     */
    private static final String BANNERS = "{\"list\":[{\"id\":\"9001\",\"pageId\":\"4\"},{\"id\":\"9002\",\"pageId\":\"16\"}]}";

    /** Without banners the splash finishes in onCreate, so it is only created, as a device would leave it. */
    static ActivityController<AdvertisementOneActivity> splash(String act, String banner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementOneActivity.class)
                .putExtra("act", act).putExtra("banner", banner).putExtra("homeSelectCourse", "{\"categoryId\":\"1183\"}");
        ActivityController<AdvertisementOneActivity> controller = Robolectric.buildActivity(AdvertisementOneActivity.class, intent);
        // setup would drive the activity past onCreate, which the banner-less splash has already
        // finished in.
        return banner == null ? controller.create() : controller.setup();
    }

    static void wait(int millis) {
        // This advances the looper clock and runs the posts that come due, with no real sleep, so
        // a server answer needs idleUntil instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String next(AdvertisementOneActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next started intent off the queue; null means nothing more was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void tap(RootAdsViewPager pager) {
        // Down and up at the same point, 50 ms apart: a 0 px move is under the touch slop, so
        // RootAdsViewPager reports a click on the current item.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void bannersShowWithDotsWhileTheSkipCountsDownThenTheNamedScreenOpens() {
        AdvertisementOneActivity activity = splash("main", BANNERS).get();
        RootAdsViewPager pager = activity.findViewById(R.id.root_ad_pager);
        LinearLayout dots = activity.findViewById(R.id.root_ad_pager_indicator);
        TextView skip = activity.findViewById(R.id.id_jump);
        // The adapter reports Integer.MAX_VALUE pages so the two banners repeat; position mod 2
        // gives the banner and its dot.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        int current = pager.getCurrentItem() % 2;
        assertEquals(R.drawable.shape_rootads_point_selected, shadowOf(dots.getChildAt(current).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_rootads_point_normal, shadowOf(dots.getChildAt(1 - current).getBackground()).getCreatedFromResId());

        List<String> shown = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        while (!activity.isFinishing() && SystemClock.uptimeMillis() - start < 10000) {
            // Samples the skip text every 100 ms and records it only when it changes, for at most
            // 10 s.
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(skip.getText().toString())) shown.add(skip.getText().toString());
            wait(100);
        }
        assertEquals(List.of("跳过5s", "跳过4s", "跳过3s", "跳过2s", "跳过1s"), shown);
        // The countdown from 5 s reaches MainActivity in under 5.5 s of looper time.
        assertTrue(SystemClock.uptimeMillis() - start < 5500);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("homeSelectCourse").contains("1183"));
    }

    @Test
    public void withoutBannersItLeavesAtOnceForTheScreenThatActNames() {
        Map<String, String> targets = Map.of("main", MainActivity.class.getName(), "selectExamin", SelectExaminActivity.class.getName(),
                "selectSubject", SelectSubjectActivity.class.getName(), "login", ChooseLoginModeActivity.class.getName());
        targets.forEach((act, target) -> {
            AdvertisementOneActivity activity = splash(act, null).get();
            assertEquals(target, next(activity));
            assertTrue(activity.isFinishing());
        });
    }

    @Test
    public void skipRecordsTheFirstBannerAndLeavesOnce() throws Exception {
        AdvertisementOneActivity activity = splash("main", BANNERS).get();
        activity.findViewById(R.id.id_jump).performClick();
        idleUntil(() -> !server.adRecords.isEmpty());
        assertEquals("9001", server.adRecords.get(0).get("id"));
        assertEquals("3", server.adRecords.get(0).get("event"));
        assertEquals(MainActivity.class.getName(), next(activity));
        wait(6000);
        // After a skip, the countdown running out starts no second screen.
        assertNull(next(activity));
    }

    @Test
    public void signedInBannerTapRecordsItAndJumpsToItsTarget() throws Exception {
        signIn("10001");
        ActivityController<AdvertisementOneActivity> controller = splash("main", BANNERS);
        AdvertisementOneActivity activity = controller.get();
        RootAdsViewPager pager = activity.findViewById(R.id.root_ad_pager);
        // Rounds down to an even position and goes two further, so position mod 2 is 0, the first
        // banner. Example: 7 becomes 6 + 2 = 8.
        pager.setCurrentItem(pager.getCurrentItem() / 2 * 2 + 2);
        tap(pager);
        idleUntil(() -> App.pendingTab != -1 && !server.adRecords.isEmpty());
        // Unlike the record from MainActivity, this one carries the signed-in uid and an empty
        // pageType.
        assertEquals(Map.of("market", "prisavan", "uid", "10001", "id", "9001", "event", "2", "pageType", ""), server.adRecords.get(0));
        assertEquals(4, App.pendingTab);
        assertEquals(MainActivity.class.getName(), next(activity));
        wait(6000);
        assertFalse(activity.isFinishing());
        // After the tap the countdown stops at 1 s, and the splash stays open until it is resumed.
        assertEquals("跳过1s", ((TextView) activity.findViewById(R.id.id_jump)).getText().toString());
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        App.pendingTab = -1;
        activity = splash("main", BANNERS).get();
        pager = activity.findViewById(R.id.root_ad_pager);
        // Plus 3 gives an odd position, the second banner, with page id 16.
        pager.setCurrentItem(pager.getCurrentItem() / 2 * 2 + 3);
        tap(pager);
        assertTrue(activity.isFinishing());
        idleUntil(() -> App.pendingTab != -1 && server.adRecords.size() == 2);
        assertEquals("9002", server.adRecords.get(1).get("id"));
        assertEquals(16, App.pendingTab);
    }

    @Test
    public void signedOutBannerTapJustLeaves() {
        AdvertisementOneActivity activity = splash("login", BANNERS).get();
        // Signed out, a tap leaves for the act screen. No pending tab is set, and none is checked.
        tap(activity.findViewById(R.id.root_ad_pager));
        assertTrue(activity.isFinishing());
        assertEquals(ChooseLoginModeActivity.class.getName(), next(activity));
    }

    @Test
    public void pagerAutoScrollsEveryTwoSecondsUntilTouchedAndBackIsIgnored() {
        AdvertisementOneActivity activity = splash("main", BANNERS).get();
        RootAdsViewPager pager = activity.findViewById(R.id.root_ad_pager);
        int start = pager.getCurrentItem();
        wait(2000);
        // Auto-scroll moves one page after 2 s.
        assertEquals(start + 1, pager.getCurrentItem());
        // A down with no up keeps the touch state on, and the pager stays on the same page through
        // 3 s.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wait(3000);
        assertEquals(start + 1, pager.getCurrentItem());

        // Back is consumed and does not close the splash.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }
}
