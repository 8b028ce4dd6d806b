/*
 * Shows a launch-time advertisement pager with a skip countdown, then forwards to the screen that
 * the incoming intent asks for. onCreate calls initViews, which reads preferences, calls
 * parseIntent to choose the next activity and decode the banner JSON, then wires up the pager,
 * indicator dots and skip button. A handler message ticks the countdown once a second, and a
 * runnable advances the pager every two seconds. The skip button, ad clicks, onResume and missing
 * ad data all lead to jumpToNext, and the jumped flag lets it start the next screen only once.
 */
package com.prisavan.loginandregister;

import adapters.AdPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.ActionClickListener;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_security.R;
import com.google.gson.Gson;

import converters.BannerConverter;

import java.util.Calendar;

public class AdvertisementOneActivity extends BaseActivity {
    private RootAdsViewPager adPager;
    private LinearLayout indicatorContainer;
    private AdPagerAdapter adapter;
    /**
     * Runs autoScrollTask on the main thread; it is posted when the window attaches and removed
     * when it detaches.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView skipButton;
    private Activity nextActivity;
    private HomeSelectCourse selectedCourse;
    private View fireControlAdView, defaultAdView;
    private TextView content_tv, title_tv;
    /**
     * Seconds shown on the skip button, counted down by countdownHandler; the jump fires on the
     * tick that finds it at 1.
     */
    private int countdownSeconds = 5;
    /**
     * Cleared when the user taps skip or an ad, so the countdown no longer jumps on its own and
     * onResume forwards to the next screen instead.
     */
    private boolean autoJump = true;
    /**
     * Guard that makes jumpToNext start the next activity and finish this one at most once, even
     * when several paths call it.
     */
    private boolean jumped = false;
    private ADMData bannerData = null;
    private Context appContext;
    private String courseId = "";
    private boolean loggedIn = false;
    private boolean isUserTouching = false;
    /**
     * Index of the boot ad to show on this launch in the rotating mode; parseIntent wraps it and
     * writes back the next index.
     */
    private int bootAdPosition;
    private PrefsHelper.PrefsEditor prefsEditor;
    private PrefsHelper prefs;
    /**
     * Only the skip button uses this listener; it logs event type "3" against the first banner's
     * id before leaving the ad.
     */
    private ActionClickListener adClickListener = new ActionClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                MainActivity.addAdRecord(bannerData.getList().get(0).getId(), "3", "", appContext, getClass().getSimpleName());
                autoJump = false;
                jumpToNext();
            }
        }
    };
    /**
     * Each 1001 message is one second: from 5 the label goes 5, 4, 3, 2, 1, and the fifth tick,
     * about five seconds in, calls jumpToNext. The jump happens only if autoJump is still true.
     * Posting the next tick is left to updateSkipCountdown, so the chain stops once the count
     * reaches 1.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (countdownSeconds == 1) {
                    if (autoJump) {
                        jumpToNext();
                    }
                } else {
                    countdownSeconds--;
                    updateSkipCountdown();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        appContext = context;
        initViews();
    }

    private void initViews() {
        // The preference reads and the editor must exist before parseIntent, which reads
        // bootAdPosition and writes the advanced value through prefsEditor.
        prefs = new PrefsHelper(context, null, MODE_PRIVATE);
        loggedIn = prefs.getBoolean("login_state", false);
        bootAdPosition = prefs.getInt("CurBootAdPosition", 0);
        prefsEditor = prefs.getEditor();
        adapter = new AdPagerAdapter();
        indicatorContainer = findViewById(R.id.root_ad_pager_indicator);
        adPager = findViewById(R.id.root_ad_pager);
        // Runs after the pager and indicator views are found, because parseIntent may hide the
        // indicator and lock the pager.
        parseIntent();
        // With boot ads turned off or no banners, the screen forwards at once. The rest of
        // initViews still runs, so the listeners are attached even though the activity is
        // finishing.
        if (App.bootAdEnabled) {
            if (bannerData != null && bannerData.getList().size() > 0) {
                App.bootAdShowing = true;
                adPager.setAdapter(adapter);
                adapter.setData(bannerData.getList());
                addIndicatorDots();
                if (bannerData != null && bannerData.getList().size() > 1) {
                    // start near the middle of the virtual range, on the first item, so both directions can scroll
                    for (int i = (Integer.MAX_VALUE / 2); i > bannerData.getList().size(); i--) {
                        // Picks the largest multiple of the list size at or below
                        // Integer.MAX_VALUE / 2. With 2 banners that is 1073741822, which maps to
                        // item 0 under index % size.
                        if (i % (bannerData.getList().size()) == 0) {
                            adPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    adPager.setCurrentItem(0);
                }
            } else {
                jumpToNext();
            }
        } else {
            jumpToNext();
        }

        // Clicks arrive with the pager's virtual index, so modulo size maps them back to a real
        // banner. A user who is not logged in is simply forwarded.
        adPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnAdItemClickListener() {
            @Override
            public void onItemClick(int currentItem) {
                int position = currentItem % (bannerData.getList().size());
                autoJump = false;
                if (loggedIn) {
                    if (bannerData != null && bannerData.getList().size() > 0) {
                        ADMData.ListBean listBean = bannerData.getList().get(position);
                        if (listBean != null) {
                            // Logs event type "2" for the tapped banner before following its link.
                            MainActivity.addAdRecord(listBean.getId(), "2", "", appContext, getClass().getSimpleName());
                            final ViewPagerBanner banner = BannerConverter.toViewPagerBanner(listBean);
                            final JumpParam jumpParam = new JumpParam(banner);
                            // JumpHelper runs on a separate thread. autoJump is now false, so when
                            // this activity resumes after the target screen, onResume calls
                            // jumpToNext.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpHelper.getInstance().jump(context, jumpParam);
                                }
                            }).start();
                            // For page id "16" the activity also moves on at once rather than
                            // waiting for onResume.
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToNext();
                            }
                        }
                    }
                } else {
                    jumpToNext();
                }
            }
        });
        // Tracks whether a finger is down so autoScrollTask can skip advancing while the user
        // drags.
        adPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnAdTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                isUserTouching = isTouching;
            }
        });

        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Maps the virtual page index back to a dot index. The size check avoids a modulo
                // by zero.
                int position = bannerData.getList().size() == 0 ? 0 : index % (bannerData.getList().size());
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        defaultAdView = findViewById(R.id.default_ad);
        fireControlAdView = findViewById(R.id.bkw_firecontrol_ad);
        skipButton = findViewById(R.id.id_jump);
        skipButton.setOnClickListener(adClickListener);
        title_tv = findViewById(R.id.id_tv_title);
        content_tv = findViewById(R.id.id_tv_content);
        // The first call shows the starting count and posts the first one-second tick.
        updateSkipCountdown();
        // Switches between the two static ad layouts; showChannelAd also fills in the title and
        // text when it returns true.
        if (showChannelAd()) {
            defaultAdView.setVisibility(View.GONE);
            fireControlAdView.setVisibility(View.VISIBLE);
        } else {
            fireControlAdView.setVisibility(View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
        }
    }

    private boolean showChannelAd() {
        // The switch tests a fixed string that matches none of the cases, so the default branch
        // runs and the default ad view is shown.
        switch ("com.prisavan_security") {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "com.bkquestionbank_abuilding":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_bank":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_securities":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_securities":
            case "com.tfking_meconomist":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                // Puts the current calendar year in front of the resource text, so the copy
                // updates each year without changing resources.
                String yearContent = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                title_tv.setText(getResources().getString(R.string.advertisement_title));
                content_tv.setText(yearContent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reached after the user tapped skip or an ad and came back; jumped prevents a second
        // launch if the skip already jumped.
        if (!autoJump) {
            jumpToNext();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Decides the next screen from the "act" extra. Only the class of nextActivity is used
            // later, in jumpToNext.
            switch (intent.getStringExtra("act")) {
                case "main"://首页
                    nextActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        // The chosen course arrives as JSON and is passed on again by jumpToNext
                        // under the same extra key.
                        selectedCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "selectExamin"://选择题库
                    nextActivity = new SelectExaminActivity();
                    // Both operands are fixed strings that differ, so SelectExaminActivity is
                    // always used.
                    if ("com.bkquestionbank".equals("com.prisavan_security")) {
                        nextActivity = new SelectExaminTwoActivity();
                    }
                    break;
                case "selectSubject"://选择科目
                    nextActivity = new SelectSubjectActivity();
                    break;
                case "login"://登录
                    nextActivity = new ChooseLoginModeActivity();
                    break;
            }
        }
        if (intent != null) {
            // When the JSON is missing or the list is empty, the activity forwards right away.
            bannerData = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            if (bannerData != null && bannerData.getList().size() != 0) {
                // In this mode a single banner is shown per launch, rotating through the list.
                // With 3 banners and a stored position of 3, the position wraps to 0, item 0 is
                // kept, and 1 is saved for the next launch.
                if (MainActivity.isWhitelistedPackage() && bannerData.getList() != null && bannerData.getList().size() > 0) {
                    if (bootAdPosition > bannerData.getList().size() - 1) {
                        bootAdPosition = 0;
                    }
                    ADMData.ListBean listBean = bannerData.getList().get(bootAdPosition);
                    // Trims the shared list in place, so the adapter, indicator and click handlers
                    // later see a list of size one.
                    bannerData.getList().clear();
                    bannerData.getList().add(listBean);
                    bootAdPosition++;
                    prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                    prefsEditor.apply();
                    indicatorContainer.setVisibility(View.GONE);
                    if (bannerData.getList().size() == 1) {
                        // With a single remaining item the pager is locked against swiping and the
                        // dots stay hidden.
                        adPager.setNoScroll(true);
                    }
                }
            } else {
                jumpToNext();
            }
        }
        // Finds the course id in two steps: first the user's saved default course, then the first
        // course in the cached category. It stays "" if neither is present.
        String selectCourseStr = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), MODE_PRIVATE).getString("default_course", "");
        String categoryStr = prefs.getString("App_category", null);
        HomeSelectCourse categoryBean = null;
        if (!TextUtils.isEmpty(categoryStr)) {
            categoryBean = new Gson().fromJson(categoryStr, HomeSelectCourse.class);
        }
        if (!TextUtils.isEmpty(selectCourseStr)) {
            HomeSelectCourse.CourseListBean selectCourse = new Gson().fromJson(selectCourseStr,
                    HomeSelectCourse.CourseListBean.class);
            courseId = selectCourse.getId();
        } else if (categoryBean != null && categoryBean.getCourseList() != null && categoryBean.getCourseList().size() > 0) {
            courseId = categoryBean.getCourseList().get(0).getId();
        }
    }

    private void jumpToNext() {
        if (jumped) return;
        // Only the class of nextActivity is used; the instance made in parseIntent only selects
        // the target.
        Intent intent = new Intent(this, nextActivity.getClass());
        if (selectedCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }
        // Set before startActivity, so calls made while this one is still running return at the
        // guard.
        jumped = true;
        startActivity(intent);
        finish();
    }

    private void updateSkipCountdown() {
        // The skip label is the fixed prefix followed by the remaining seconds and "s".
        String countdown = "跳过" + countdownSeconds + "s";
        skipButton.setText(countdown);
        // countdownHandler is null after onDestroy, so no tick is scheduled once the activity is
        // gone.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the user cannot leave the ad screen with back; only skip, an
        // ad tap or the countdown moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Removes any pending tick and drops the handler, so no late tick calls jumpToNext or
            // updates the label.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    private void updateIndicator(int position) {
        // Only one dot exists per banner when there are two or more, so with one banner this loop
        // has nothing to update.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View indicator = indicatorContainer.getChildAt(i);
            if (i == position) {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void addIndicatorDots() {
        // Dots are added only for two or more banners; each is a 20×20 pixel view with 10 pixel
        // side margins.
        if (bannerData != null && bannerData.getList().size() > 1) {
            for (int i = 0; i < (bannerData.getList().size()); i++) {
                View indicator = new View(this);
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 0, 10, 0);
                indicator.setLayoutParams(params);
                indicatorContainer.addView(indicator);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts auto-scrolling once the window is attached; the first run happens right away on
        // the main looper.
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending auto-scroll step so it does not run after the window is gone.
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // If the user is touching, or there is only one banner, the task returns without
            // posting itself again, so auto-scroll stops until the window attaches again.
            if (!isUserTouching && bannerData.getList().size() > 1) {
                int nextItem = adPager.getCurrentItem() + 1;
                adPager.setCurrentItem(nextItem, true);
                // Moves forward one virtual page every 2000 ms. The very large virtual range lets
                // this keep going for a long time without wrapping.
                mainHandler.postDelayed(this, 2000L);
            }
        }
    };
}
