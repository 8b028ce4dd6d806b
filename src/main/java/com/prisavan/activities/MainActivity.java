/*
 * Hosts the app's main tabbed screen. It gets the user's exam selection (a HomeSelectCourse) from
 * the launching intent, the "App_category" cache or the server. It builds the bottom bar from a
 * fixed template or the server's tab list, and swaps one page fragment at a time into
 * main_content_fl by an integer bar type. Control runs from onCreate or onNewIntent through
 * fetchInterestCourses or loadTabs to buildTabbar, setupMainBar and showFragment, and bindViews
 * must run first because those use the views it finds. Static fields such as homeSelectCourse,
 * currentCourse, mainBarAdapter and tabFlags, with App fields like pendingTab and currentTab,
 * carry state to and from other screens. Static helpers also load and record ads for other pages,
 * and tabFlags gates each page's ad request.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.AdDialog;

import manager.UserManager;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.AttendClassFragment;
import com.prisavan.fragments.bktk_module.DiscoverFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.HttpClient;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.ListUtil;
import com.prisavan.utils.LogHelper;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PageKeyUtil;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.ToastMaker;
import com.prisavan_security.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Together with barIconView and barTextView, this is the offline bar item currently marked
     * selected. selectBarItem clears all three before marking the next item, and all three are
     * null until its first call.
     */
    private LinearLayout selectedBarLayout;
    /**
     * Found in bindViews. onCreate makes it visible only when the launching intent carries a true
     * "offlineTag".
     */
    public static LinearLayout offlineLayout;

    private ImageView barIconView;
    private TextView barTextView;
    private RecyclerView mainBarRecycler;
    /**
     * Both are read from the "categoryId" and "courseId" extras in onCreate and onNewIntent.
     * courseId is also handed to buildTabbar when handleMessage serves a pending bar type.
     */
    private String categoryId, courseId;
    public ModuleHomeFragment1 moduleHomeFragment;
    private MineFragment mineFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    /**
     * Replaced by a new adapter on every setupMainBar call. onRedDotLoaded updates it only when
     * one exists.
     */
    public static MainBarAdapter mainBarAdapter;
    public static int pendingIndex;
    public int startTab;
    private int currentBarType = Integer.MIN_VALUE;
    private long lastBackPressTime = 0;                                // 上次按下返回键的时间

    /**
     * Filled once in onCreate from the default display. The dp values are the pixel sizes divided
     * by density and truncated, so 1080 px at density 3.0 gives 360 dp.
     */
    public static int
            screenWidth,                   // 屏幕宽度
            screenHeight,                  // 屏幕高度
            screenDensityDpi,               //屏幕密度
            screenWidthDp,
            screenHeightDp;
    public static float screenDensity;     //显示屏上的密度

    /**
     * Default preferences file, created only on the online path of onCreate. handleMessage writes
     * the "App_category" cache through it.
     */
    public PrefsHelper prefs;
    /**
     * The exam selection in use: its course list, template id, category id and tab list.
     * getTemplateId swaps a null value for an empty one with template 0.
     */
    public static HomeSelectCourse homeSelectCourse;
    /**
     * Set by buildTabbar from homeSelectCourse; the course at the chosen position becomes
     * currentCourse.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;// 所选考试选择的课程列表
    /**
     * Restored from "default_course" in onCreate, and null when nothing is stored. buildTabbar
     * then resets it, and page 1 receives it as JSON.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;//当前选中课程
    public LiveFragmentNew liveFragment;
    public static boolean firstLaunch = true;
    public static LinearLayout mainMenuLayout;
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    /**
     * Items of the bottom bar; each item's type string is the page number given to showFragment.
     * Templates 1, 3 and 4 refill it locally, while other templates point it at homeSelectCourse's
     * own list, which may be null.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    /**
     * One flag per page key; true lets that page's next ad request go out. consumeTabFlag returns
     * a flag and clears it, and App.resetTabFlags sets them all back to true. The double-brace
     * form creates an anonymous HashMap subclass.
     */
    public static Map<String, Boolean> tabFlags = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
        put("题库", true);
        put("热卖", true);
        put("学习", true);
        put("发现", true);
        put("0元课", true);
        put("干货", true);
        put("上课", true);
        put("练习", true);
    }};
    public static boolean adRefreshPending = true;
    private FrameLayout contentLayout;
    private LinearLayout myBarLayout, homeBarLayout;
    /**
     * Last red dot state reported by onRedDotLoaded. It is false whenever the reply lacks "redDot"
     * or holds anything other than "1".
     */
    private boolean hasRedDot = false;
    /**
     * Per-user preferences file named "user_" plus the uid, opened in onCreate.
     */
    private PrefsHelper userPrefs;
    /**
     * resumed is true from onResume until onDestroy; intentHandled is set in onCreate.
     */
    public static boolean resumed = false,
            intentHandled = false;

    /**
     * Reads the screen size, restores the stored default course and takes its mode from intent
     * extras. Offline launches show page 6 from App's cached selection. Online launches either
     * fetch the course data or build the tabs from the intent's copy. The intent's courseId may
     * then pick the current course.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ties analytics events to the current user before any page loads.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        // 取得屏幕的高宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        screenDensity = dm.density;
        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);
        // The per-user preferences file name is "user_" plus the uid. The default course is stored
        // there; the cached category data is in the default file.
        String spName = "user_" + App.getUser(context).getUid();
        userPrefs = new PrefsHelper(context, spName, MODE_PRIVATE);
        // Gson gives null for the empty default, so with no stored course currentCourse starts as
        // null.
        currentCourse = new Gson().fromJson(userPrefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        // The "tag" extra defaults to 2, "offlineTag" to false and "showtag" to 1. A showTag of 1
        // makes buildTabbar open the bar's first tab.
        startTab = intent.getIntExtra("tag", 2);
        intentHandled = true;
        App.offline = intent.getBooleanExtra("offlineTag", false);
        int showTag = intent.getIntExtra("showtag", 1);
        if (App.offline) {
            // Views are bound first on both paths, since offlineLayout and the bar views are used
            // right after.
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            // Offline mode reuses App's cached selection and opens page 6 directly. No bar is
            // built here; home and mine are reached through the offline bar's click listeners.
            homeSelectCourse = App.getInstance().homeSelectCourse;
            showFragment(6);
        } else {
            //读取sp
            prefs = new PrefsHelper(context, null, MODE_PRIVATE);
            // A missing extra gives null, which sends this launch to fetchInterestCourses below.
            homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"),
                    HomeSelectCourse.class);
            bindViews();
            App.getInstance().onMainCreate();
            // App reloads its config here only when loadConfigOnStart is set.
            if (App.loadConfigOnStart) {
                App.getInstance().loadConfig();
            }
            // Registered before any request is sent, so App can reach this activity from the
            // callbacks that follow.
            App.getInstance().setMainActivity(this);
            //如果分类课程为空，则重新请求数据
            if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                fetchInterestCourses(showTag);
            } else {
                loadTabs(showTag);
            }
            //GrowingIO绑定用户信息
            if (App.getInstance().needGioBinding) {
                reportGioBinding();
            }
        }
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        //根据传入的课程id切换当前课程
        // Skipped while the course data is still being fetched. No current course counts as another
        // course, and a missing courseId matches none.
        if (!TextUtils.isEmpty(categoryId) && homeSelectCourse != null && homeSelectCourse.getCourseList() != null
                && (currentCourse == null || !currentCourse.getId().equals(courseId))) {
            // There is no break, so if several courses share the id the last one wins. A courseId
            // that matches none leaves currentCourse unchanged.
            for (HomeSelectCourse.CourseListBean selectCourse : homeSelectCourse.getCourseList()) {
                if (TextUtils.equals(courseId, selectCourse.getId())) {
                    currentCourse = selectCourse;
                }
            }
        }
    }

    /**
     * Handles a relaunch while this activity exists. The bottom menu is shown again, the extras
     * are re-read, and fetchInterestCourses always runs instead of using the extra's data. When
     * App.pendingTab is 9528, showTag is forced to the same value, which buildTabbar and
     * showFragment turn into page 5.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        int showTag = intent.getIntExtra("showtag", 1);
        mainMenuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mainMenuLayout, View.VISIBLE);
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        if (App.pendingTab == 9528) {
            showTag = 9528;
        }
        fetchInterestCourses(showTag);
    }

    /**
     * Clears resumed and tells App the main screen is gone before the Bugly download listener is
     * unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        App.getInstance().onMainDestroy();
        App.getInstance().onMainRelease();
        //反注册bugly下载监听
        Beta.unregisterDownloadListener();
    }

    /**
     * Gets the course data and then builds the tabs for showTag. A category literal without a
     * comma uses the "App_category" cache; when that is empty it calls
     * SelectSubjectActivity.requestCourses with this activity's handler, and handleMessage builds
     * the tabs from a 1824 message carrying a HomeSelectCourse. Otherwise it posts the user's
     * session to /exam/findUserInterestCourse and continues in onInterestCoursesLoaded or
     * onInterestCoursesError.
     */
    public void fetchInterestCourses(final int showTag) {
        if (!"1183".contains(",")) {
            String category = new PrefsHelper(context, null, MODE_PRIVATE).getString("App_category", null);
            if (TextUtils.isEmpty(category)) {
                SelectSubjectActivity.requestCourses(context, handler, "1183");
            } else {
                homeSelectCourse = new Gson().fromJson(category, HomeSelectCourse.class);
                loadTabs(showTag);
            }
            return;
        }
        // 从服务器获取可选考试类型
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        // The loading view stays up until one of the two callbacks dismisses it.
        showLoading(false);
        HttpClient.post(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", params, (String response) -> onInterestCoursesLoaded(showTag, response), error -> onInterestCoursesError(error));
    }

    /**
     * 获取可选考试列表成功
     */
    private void onInterestCoursesLoaded(int showTag, String response) {
        // Dismissed first so the spinner closes on every reply, including one that fails to parse.
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any nonzero errcode ends here with nothing changed.
            if (jsonObject.optInt("errcode") == 0) {
                JSONArray courseList = jsonObject.optJSONArray("courseList");
                if (courseList.length() > 0) {
                    // Copies membership for the course App already has selected. isMember "1" sets
                    // App.isMember and its course id, any other value clears both, and a matching
                    // course without isMember leaves them as they were.
                    for (int i = 0; i < courseList.length(); i++) {
                        JSONObject course = courseList.getJSONObject(i);
                        String id = course.optString("id");
                        if (App.getInstance().selectedCourse != null && !TextUtils.isEmpty(App.getInstance().selectedCourse.getId()) && id.equals(App.getInstance().selectedCourse.getId())) {
                            if (course.has("isMember")) {
                                //是否是会员
                                if (course.optString("isMember").equals("1")) {
                                    App.isMember = true;
                                    App.memberCourseId = id;
                                } else {
                                    App.isMember = false;
                                    App.memberCourseId = "";
                                }
                            }
                        }
                    }
                }
                JSONObject interestExam = jsonObject.optJSONObject("interestExam");
                // Replaces the selection with the reply's interestExam and copies the top-level
                // isShowUnit onto it.
                homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                homeSelectCourse.setIsShowUnit(jsonObject.optInt("isShowUnit"));
                JSONArray appTabbarList = jsonObject.optJSONArray("appTabbarList");
                // The reply's tab list replaces mainBarList and the selection's own list only when
                // it is present and non-empty; otherwise the list inside interestExam is kept.
                if (appTabbarList != null && appTabbarList.length() > 0) {
                    mainBarList.clear();
                    for (int i = 0; i < appTabbarList.length(); i++) {
                        MainBarList barItem = new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class);
                        mainBarList.add(barItem);
                    }
                    homeSelectCourse.setAppTabbarList(mainBarList);
                }
                // 判断一下，当前编译的商品有没有包含在返回的商品中
                boolean isValid = true;
                // With several category ids, the returned category must be one of them. For a list
                // "12,34" and a returned category 56, no id matches and isValid stays false.
                if ("1183".contains(",")) {
                    String currentCategoryId = String.valueOf(homeSelectCourse.getCategoryId());
                    isValid = false;
                    for (String id : "1183".split(",")) {
                        if (id.equals(currentCategoryId)) {
                            isValid = true;
                            break;
                        }
                    }
                }
                if (!isValid && "1183".contains(",")) {
                    // An invalid category sends the user to an exam selection screen, chosen by
                    // comparing package literals, and no tabs are built.
                    Intent selCourseIntent = null;
                    if ("com.bkquestionbank".equals("com.prisavan_security")) {
                        selCourseIntent = new Intent(context, SelectExaminTwoActivity.class);
                    } else {
                        selCourseIntent = new Intent(context, SelectExaminActivity.class);
                    }
                    startActivity(selCourseIntent);
                    return;
                }
                // Posted rather than called, so the tabs are built on a later pass of the
                // handler's loop after this callback returns.
                handler.post(() -> loadTabs(showTag));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * 获取可选考试列表失败
     */
    private void onInterestCoursesError(VolleyError error) {
        dismissLoading();
        showToast(R.string.network_error);
    }

    /**
     * 获取该考试是否有班级
     */
    public void fetchClassTabbar(final String categoryId) {
        // Asks /exam/findClassTabbar whether the category has a class module. onResume calls it
        // when App.pendingTab is 9527.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);
        HttpClient.post(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, (String response) -> onClassTabbarLoaded(categoryId, response), error -> onClassTabbarError(error));
    }

    /**
     * 获取该考试是否有班级成功
     */
    private void onClassTabbarLoaded(String categoryId, String response) {
        // With isShow "1" and a pending class course, it opens SelectSubjectActivity with that
        // single course and clears the course; without one, it only clears App.pendingTab. Any
        // other isShow value shows a dialog offering customer-service chat and clears
        // App.pendingTab. A reply without isShow, or with a nonzero errcode, changes nothing.
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("errcode") == 0) {
                if (jsonObject.has("isShow")) {
                    if (jsonObject.optString("isShow").equals("1")) {
                        List<HomeSelectCourse.CourseListBean> courseListBeans = new ArrayList<>();
                        if (App.pendingClassCourse == null) {
                            App.pendingTab = -1;
                        } else {
                            courseListBeans.add(App.pendingClassCourse);
                            SelectSubjectActivity.start(context, courseListBeans, categoryId, 0, -2);
                            App.pendingClassCourse = null;
                        }
                    } else {
                        showDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CustomDialog.DialogClickListener() {
                            @Override
                            public void onButtonClick(int button, View view) {
                                // The chat opens only with a network connection; otherwise a
                                // network error toast appears.
                                if (NetworkUtil.isConnected(MainActivity.this)) {
                                    String uid = App.getUser(context).getUid();
                                    Map<String, String> hashMap = new HashMap<>();
                                    hashMap.put("sdk_token", uid);
                                    hashMap.put("nick_name", App.getUser(context).getNickname());
                                    hashMap.put("cellphone", App.getUser(context).getUsername());
                                    hashMap.put("description", "用户");
                                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                    builder.setdefaultUserInfo(hashMap);
                                    // The uid serves both as the SDK token and as the chat's user
                                    // id, with nickname and username as default profile fields.
                                    UdeskSDKManager.getInstance().entryChat(MainActivity.this.context, builder.build(), uid);
                                } else {
                                    dismissLoading();
                                    showToast(R.string.network_error);
                                }
                            }
                        }, "我知道了", new CustomDialog.DialogClickListener() {
                            @Override
                            public void onButtonClick(int button, View view) {
                                dismissLoading();
                            }
                        });
                        App.pendingTab = -1;
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * 获取该考试是否有班级失败
     */
    private void onClassTabbarError(VolleyError error) {
        dismissLoading();
        showToast(R.string.network_error);
    }

    /**
     * 获取该考试是否有班级更多红点
     */
    public void fetchClassTabbarByType(final String categoryId, final String type) {
        // Uses the same endpoint as fetchClassTabbar, adding a type and the user's credentials.
        // setupMainBar sends type "8" to learn whether the bar shows a red dot.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpClient.post(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, (String response) -> onRedDotLoaded(response), error -> onClassTabbarByTypeError(error));
    }

    /**
     * 获取该考试是否有班级更多红点成功
     */
    private void onRedDotLoaded(String response) {
        // The red dot is on only when "redDot" is exactly "1"; a missing or other value turns it
        // off. The new state reaches the bar only if an adapter exists.
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("errcode") == 0) {
                if (jsonObject.has("redDot")) {
                    if ("1".equals(jsonObject.optString("redDot"))) {
                        hasRedDot = true;
                    } else {
                        hasRedDot = false;
                    }
                } else {
                    hasRedDot = false;
                }
                if (mainBarAdapter != null) {
                    mainBarAdapter.setRedDot(hasRedDot);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * 获取该考试是否有班级更多红点失败
     */
    private void onClassTabbarByTypeError(VolleyError error) {
        dismissLoading();
        showToast(R.string.network_error);
    }

    /*
     * 设置底部导航栏
     */
    public void setupMainBar(int focusType, boolean showCircle, boolean isSelected) {
        // Builds a fresh bar adapter from mainBarList with focusType as the selected type,
        // requests the red dot state and installs the click handlers. An empty or null list only
        // shows an error toast and leaves the bar as it was.
        if (mainBarList == null || mainBarList.size() <= 0) {
            showToast(R.string.unknown_error);
            return;
        }
        // One grid column per item, so all tabs share a single row; four items give four equal
        // columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, mainBarList.size());
        mainBarRecycler.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool pool = mainBarRecycler.getRecycledViewPool();
        // Lets up to ten views of view type 0 wait for reuse.
        pool.setMaxRecycledViews(0, 10);
        mainBarRecycler.setRecycledViewPool(pool);
        // getTemplateId here also replaces a null homeSelectCourse, so the category read just
        // below always has an object to read from.
        mainBarAdapter = new MainBarAdapter(focusType, context, mainBarList, getTemplateId(), showCircle, isSelected);
        mainBarRecycler.setAdapter(mainBarAdapter);
        fetchClassTabbarByType(String.valueOf(homeSelectCourse.getCategoryId()), "8");
        mainBarAdapter.setItemListener(new MainBarAdapter.MainBarItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Types are strings parsed to ints, and tapping the tab already in App.currentTab
                // does nothing. With currentTab 1, tapping an item of type "4" selects it and
                // shows page 4.
                if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                    mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                    showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                }
            }

            @Override
            public void onTopClick(View view) {
                // Scrolls the page in main_content_fl to its top when its layout has a
                // home_scrollview; pages without one are left alone.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                View fragmentView = fragment.getView();
                MyScrollView myScrollView = fragmentView.findViewById(R.id.home_scrollview);
                if (myScrollView != null) {
                    myScrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
    }

    /**
     * Used wherever neither the circle nor the selected flag is wanted.
     */
    public void setupMainBarDefault(int focusType) {
        setupMainBar(focusType, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    //根据模板设置底部导航并显示页面
    private void buildTabbar(int showTag, String courseId) {
        // Without courses, the user is sent to SelectExaminActivity and nothing else is built.
        if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            LogHelper.error("VolleyHttpUtil", "-----------homeSelectCourse is null or " +
                    "homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
            return;
        }
        int templateId = getTemplateId();
        // Templates 1, 3 and 4 use fixed bars whose numbers are page types for showFragment;
        // template 3 gives 首页 1, 学习 15, 热卖 4 and 我的 6. Every other template takes the selection's
        // server list as it is.
        switch (templateId) {
            case 1: {
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "练习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_micro_class_selector, "0元课", 14));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            }
            case 3: {
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            }
            case 4: {
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_attend_class_selector, "上课", 20));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_icon_gan_huo_selector, "发现", 16));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            }
            default:
                mainBarList = homeSelectCourse.getAppTabbarList();
                break;
        }
        // A null list triggers up to two refetches. barRetryCount goes from 0 to 1 to 2, and the
        // third null shows an error toast instead.
        if (mainBarList == null) {
            if (barRetryCount < 2) {
                // Counted before the fetch, which can come back here at once from the cache.
                barRetryCount++;
                fetchInterestCourses(1);
            } else showToast(R.string.unknown_error);
        } else {
            if (mainBarList.size() > 0) {
                // showTag 1 means the bar's first tab, so for types [19, 6] it becomes 19.
                if (showTag == 1) {
                    showTag = Integer.parseInt(mainBarList.get(0).getType());
                } else {
                    // 要显示的类型不在导航中时，改为第一个
                    boolean isEnd = false;
                    // The loop stops at the first matching type, so isEnd is set only when the
                    // last item is reached without a match. For types [1, 15, 4, 6] and showTag 5,
                    // nothing matches and showTag becomes 1. For showTag 6 the loop stops at the
                    // last item and 6 is kept.
                    for (int i = 0; i < mainBarList.size() && showTag != Integer.parseInt(mainBarList.get(i).getType()); i++) {
                        if (i == mainBarList.size() - 1) isEnd = true;
                    }
                    if (isEnd) {
                        showTag = Integer.parseInt(mainBarList.get(0).getType());
                    }
                }
                // The bar is built before the page, so the adapter's selection matches the page
                // shown.
                setupMainBarDefault(showTag);
            } else {
                showToast(R.string.unknown_error);
            }
            // Published to App; pages 11 to 14 read App's copy for the category id.
            App.getInstance().homeSelectCourse = homeSelectCourse;
            courseList = homeSelectCourse.getCourseList();
            int position = 0;
            // loadTabs passes "0", which keeps the first course. courseList cannot be empty here
            // because of the check at the start of this method.
            if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId))
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseId.equals(courseList.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
            currentCourse = courseList.get(position);
            App.getInstance().selectedCourse = currentCourse;
            // A default course stored for this user overrides the current course when its id is in
            // the list, except on the 9528 route. The stored object itself is used, not the list's
            // entry.
            PrefsHelper prefsHelper = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), MODE_PRIVATE);
            String json = prefsHelper.getString("default_course", null);
            // 默认课程在课程列表中时，作为当前课程
            if (!TextUtils.isEmpty(json) && showTag != 9528) {
                HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(json, HomeSelectCourse.CourseListBean.class);
                for (HomeSelectCourse.CourseListBean course : homeSelectCourse.getCourseList()) {
                    if (course.getId().equals(defaultCourse.getId())) {
                        App.getInstance().selectedCourse = defaultCourse;
                        currentCourse = defaultCourse;
                        break;
                    }
                }
            }
            // Listed types open the page of the same number; anything else opens page 1, or page 5
            // for 9528. A showTag of 3 therefore opens page 1 here rather than FreeCollarActivity.
            switch (showTag) {
                case 2:
                    showFragment(2);
                    break;
                case 4:
                    showFragment(4);
                    break;
                case 5:
                    showFragment(5);
                    break;
                case 6:
                    showFragment(6);
                    break;
                case 7:
                    showFragment(7);
                    break;
                case 8:
                    showFragment(8);
                    break;
                case 9:
                    showFragment(9);
                    break;
                case 10:
                    showFragment(10);
                    break;
                case 11:
                    showFragment(11);
                    break;
                case 12:
                    showFragment(12);
                    break;
                case 13:
                    showFragment(13);
                    break;
                case 14:
                    showFragment(14);
                    break;
                case 15:
                    showFragment(15);
                    break;
                case 16:
                    showFragment(16);
                    break;
                case 19:
                    showFragment(19);
                    break;
                case 20:
                    showFragment(20);
                    break;
                default:
                    if (showTag == 9528) {
                        showFragment(5);
                    } else {
                        showFragment(1);
                    }
                    break;
            }
            // Runs after the page is committed, so a pending jump opens on top of the main screen.
            checkPendingJump();
        }
    }

    private void checkPendingJump() {
        // Jumps only for a logged-in, non-visitor user whose default preferences hold
        // "login_state" true. The pending flag is cleared before the jump so that it runs once.
        if (UserManager.getInstance().isLoggedIn(this)) {
            PrefsHelper prefs = new PrefsHelper(context, null, MODE_PRIVATE);
            if (prefs.getBoolean("login_state", false)) {
                if (!App.isVisitor) {
                    JumpParam jumpParam = UserManager.getInstance().getJumpParam(context);
                    if (jumpParam != null) {
                        UserManager.getInstance().setPendingJump(context, false);
                        JumpHelper.getInstance().jump(context, jumpParam);
                    }
                }
            }
        }
    }

    /**
     * Counts the refetches started by buildTabbar over the activity's life.
     */
    private int barRetryCount = 0;
    /**
     * When not -1, handleMessage builds the bar for this type with courseId and then resets it to
     * -1.
     */
    private int pendingBarType = -1;

    private void loadTabs(int showTag) {
        buildTabbar(showTag, "0");
    }

    /**
     * The 1824 message carries course data requested through SelectSubjectActivity.requestCourses;
     * other messages go to the base class.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1824:
                // A null payload is ignored. Otherwise the course data is cached under
                // "App_category" in the default preferences, where fetchInterestCourses and the
                // splash read it, before the tabs are built.
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    //更新本地缓存的课程信息
                    PrefsHelper.PrefsEditor prefsEditor = prefs.edit();
                    Gson gson = new Gson();
                    String appCategory = gson.toJson(homeSelectCourse);
                    prefsEditor.putString("App_category", appCategory);
                    prefsEditor.apply();
                    if (pendingBarType != -1) {
                        buildTabbar(pendingBarType, courseId);
                        pendingBarType = -1;
                    } else {
                        loadTabs(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * 获取指定tab标签的判断标志
     *
     * @param tab tab标签名称
     * @return 对应的触发标志值
     */
    public static boolean consumeTabFlag(String tab) {
        // A tab not in the map returns false without applying a pending reset.
        if (!tabFlags.containsKey(tab)) return false;
        // A pending reset sets every flag back to true once, and the reset request is then
        // cleared.
        if (App.resetTabFlags) {
            for (String key : tabFlags.keySet()) tabFlags.put(key, true);
            App.resetTabFlags = false;
        }
        // Returns the flag's previous value and clears it. After a reset, the first call for "首页"
        // returns true and the next returns false until App.resetTabFlags is set again.
        for (String key : tabFlags.keySet()) {
            if (key.equals(tab)) {
                boolean flag = tabFlags.get(key);
                tabFlags.put(key, false);
                return flag;
            }
        }
        return false;
    }

    /**
     * 加载广告列表
     */
    public static void loadAdList(String type, String categoryId, String courseId, String version, String pageType, Context context) {
        // Maps the page type to a key, used both as the tabFlags key and as the request tag.
        String key = PageKeyUtil.getPageKey(pageType); // 获取页面键值
        HashMap<String, String> params = new HashMap<>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getUser(context).getUid());
        params.put("version", version);
        params.put("pageType", pageType);
        // A changed ad setting forces a request flagged isChange "1" and consumes App.adChanged
        // without touching the page's flag. Otherwise the page requests only while its flag is
        // true.
        if (App.adChanged) {
            params.put("isChange", "1");
            App.adChanged = false;
        } else {
            // 每个页面只在标志为true时请求一次
            if (!consumeTabFlag(key)) return;
            params.put("isChange", "0");
        }
        HttpClient.post(context, key, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, (String response) -> onAdListLoaded(context, response), error -> onAdListError(context, error));
    }

    /**
     * 加载广告列表成功
     */
    private static void onAdListLoaded(Context context, String response) {
        // A dialog appears only for errcode 0 and a non-empty list. The reply is parsed once for
        // errcode and again by Gson for the list.
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");

            if (errcode == 0) {
                ADMData admData = new Gson().fromJson(response, ADMData.class);
                if (admData != null && admData.getList().size() > 0) {
                    showAdDialog(admData.getList(), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告列表失败
     */
    private static void onAdListError(Context context, VolleyError error) {
        // A failed ad request shows only a network error toast.
        Toast toast = ToastMaker.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 添加广告记录
     */
    public static void addAdRecord(String id, String event, String key, Context context, String requestKey) {
        // Reports an ad event with the ad id, event name and page key. On success the reply is
        // parsed, and malformed JSON is only printed.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        params.put("id", id);
        params.put("event", event);
        params.put("pageType", key);
        HttpClient.post(context, requestKey, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> onAdRecordError(context, error));
    }

    /**
     * 添加广告记录失败
     */
    private static void onAdRecordError(Context context, VolleyError error) {
        Toast toast = ToastMaker.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Acts on a tab set by another screen. 9527 starts the class check when an exam with a
        // category id is pending, and leaves the value for that reply. 9528 is left for
        // onNewIntent's rebuild. Any other value opens that page and is cleared.
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                if (App.pendingClassExam != null && App.pendingClassExam.getCategoryId() != null) {
                    fetchClassTabbar(App.pendingClassExam.getCategoryId());
                }
            } else if (App.pendingTab == 9528) {
                return;
            } else {
                showFragment(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindViews() {
        // Besides finding the views, makes the offline bar's home and mine items clickable.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * 显示指定的页面
     *
     * @param barType 底部导航类型标识
     */
    public void showFragment(int barType) {
        // A pending tab in App.pendingTab overrides the requested barType, and 9528 always maps to
        // page 5. The pending value is cleared only at the end, after the bar is rebuilt. A pending
        // 9527 class check is no page: it is left to its response.
        if (App.pendingTab != -1 && App.pendingTab != 9527) {
            barType = App.pendingTab;
        }
        if (App.pendingTab == 9528) {
            barType = 5;
        }
        // Each call commits one transaction that replaces whatever page main_content_fl holds.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (barType) {
            case 1: {
                // App.currentTab records the page; the bar's click handler compares taps against
                // it to skip re-showing a page.
                App.currentTab = 1;
                Bundle homeBundle = new Bundle();
                // Only the template 1 home page and the default home page receive currentCourse as
                // JSON in "courseListBean".
                homeBundle.putString("courseListBean", new Gson().toJson(currentCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(homeBundle);
                    // The replace call runs as the last argument, and VdsAgent is told about the
                    // same replacement.
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, moduleHomeFragment,
                            transaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, findFragment,
                            transaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragmentTwo,
                            transaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(homeBundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragment,
                            transaction.replace(R.id.main_content_fl, homeFragment));
                }
                if (App.offline) {
                    //设置作为底部导航
                    selectBarItem(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            }
            case 2: {
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // isClass comes from the intent that launched this activity, and is 0 when absent.
                bundle.putInt("isClass", intent.getIntExtra("isClass", 0));
                classFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, classFragment,
                        transaction.replace(R.id.main_content_fl, classFragment));
                break;
            }
            case 3: {
                // Opens a separate screen; App.currentTab is unchanged and the empty transaction
                // is still committed.
                startActivity(new Intent(this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            }
            case 4: {
                App.currentTab = 4;
                Bundle bundle = new Bundle();
                // App.selectedCourseId is passed once and then reset; -1 means none.
                if (App.selectedCourseId != -1) {
                    bundle.putInt("courseId", App.selectedCourseId);
                    App.selectedCourseId = -1;
                }

                // The title is that of the bar item of type 4, or "购买" when the bar has none.
                String fragmentTitle = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            fragmentTitle = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title", fragmentTitle);

                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            }
            case 5: {
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myClassFragment,
                        transaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            }
            case 6: {
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mineFragment,
                            transaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mTowMineFragment,
                            transaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myBKTKFragment,
                            transaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else if (isBkClassroomBuild()) {
                    bkktMyFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, bkktMyFragment,
                            transaction.replace(R.id.main_content_fl, bkktMyFragment));
                } else {
                    myFragment = new MyFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myFragment,
                            transaction.replace(R.id.main_content_fl, myFragment));
                }
                if (App.offline) {
                    //设置作为底部导航
                    selectBarItem(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            }
            case 7: {
                App.currentTab = 7;
                LiveFragmentNew liveFragment = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, liveFragment,
                        transaction.replace(R.id.main_content_fl, liveFragment));
                break;
            }
            case 8: {
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myQuestionsFragment,
                        transaction.replace(R.id.main_content_fl, myQuestionsFragment));
                break;
            }
            case 9: {//公开课
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, publicClassFragment,
                        transaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            }
            case 10: {
                // Shows the same page as type 4 and still takes its title from the type 4 bar
                // item, but records App.currentTab as 10.
                App.currentTab = 10;
                Bundle bundle = new Bundle();
                if (App.selectedCourseId != -1) {
                    bundle.putInt("courseId", App.selectedCourseId);
                    App.selectedCourseId = -1;
                }

                String fragmentTitle = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            fragmentTitle = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title", fragmentTitle);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            }

            case 11: {
                //精选 - 视频课
                App.currentTab = 11;
                Bundle bundle = new Bundle();
                // Unlike pages 4 and 10, selectedCourseId is passed without being reset and may be
                // -1.
                bundle.putInt("courseId", App.selectedCourseId);
                // Reads App's copy of the selection, which buildTabbar sets.
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeVideoModuleFragment,
                        transaction.replace(R.id.main_content_fl, homeVideoModuleFragment));
                break;

            }
            case 12: {
                //精选 - 题库课
                App.currentTab = 12;
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", App.selectedCourseId);
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankCourseFragment,
                        transaction.replace(R.id.main_content_fl, questionBankCourseFragment));

                break;
            }

            case 13: {
                //精选 - 直播课
                App.currentTab = 13;
                Bundle bundle = new Bundle();
                // Pages 13 and 14 receive only the category id.
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeLiveModuleFragment,
                        transaction.replace(R.id.main_content_fl, homeLiveModuleFragment));

                break;
            }
            case 14: {
                //精选 - 0元课
                App.currentTab = 14;
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeMicroClassFragment homeMicroClassFragment = new HomeMicroClassFragment();
                homeMicroClassFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeMicroClassFragment,
                        transaction.replace(R.id.main_content_fl, homeMicroClassFragment));

                break;
            }
            case 15: {
                //学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, studyFragment,
                        transaction.replace(R.id.main_content_fl, studyFragment));
                break;
            }
            case 16: {
                //发现
                App.currentTab = 16;
                DiscoverFragment discoverFragment = new DiscoverFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, discoverFragment,
                        transaction.replace(R.id.main_content_fl, discoverFragment));
                break;
            }
            case 19: {
                //首页 - 题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankFragment,
                        transaction.replace(R.id.main_content_fl, questionBankFragment));

                break;
            }
            case 20: {
                //首页 - 上课
                App.currentTab = 20;
                AttendClassFragment attendClassFragment = new AttendClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, attendClassFragment,
                        transaction.replace(R.id.main_content_fl, attendClassFragment));
                break;
            }
        }
        transaction.commit();
        //有待切换的tab时,同步刷新底部导航
        if (App.pendingTab != -1 && App.pendingTab != 9527) {
            setupMainBarDefault(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    public void selectBarItem(int layoutId, int iconId, int textId) {
        // Clears the previous item, if any, then marks all three views of the new one.
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (barIconView != null) {
            barIconView.setSelected(false);
        }
        if (barTextView != null) {
            barTextView.setSelected(false);
        }
        selectedBarLayout = findViewById(layoutId);
        barIconView = findViewById(iconId);
        barTextView = findViewById(textId);
        selectedBarLayout.setSelected(true);
        barIconView.setSelected(true);
        barTextView.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the offline bar's two items are handled; other views are ignored.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                showFragment(1);
                break;
            case R.id.main_mybar_ll:
                showFragment(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint, and one at 11500
        // ms, 1500 ms later, exits; one at 12500 ms would show the hint again. The first press
        // always shows the hint because lastBackPressTime starts at 0.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastMaker toast = ToastMaker.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit order: the user manager is told, the activity's back handling runs, VodSite is
            // released, App exits, and the activity finishes.
            UserManager.getInstance().onAppExit(context); // 退出应用时调用
            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    @Override
    public void onStartSetup() {
        super.onStartSetup();
    }

    /**
     * 显示广告弹窗
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // Nothing is shown for a null or empty list or a null context.
        if (list != null && list.size() > 0 && context != null) {
            AdDialog adDialog = new AdDialog(context, list);
            adDialog.show();
            VdsAgent.showDialog(adDialog);
        }
    }


    public void showNoticeDialog() {
        // Builds a centered, full-width dialog that neither the back key nor an outside touch
        // dismisses; only its two buttons close it.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        view.findViewById(R.id.close_iv)
                .setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    dialog.dismiss();
                    // Closing the dialog records that the notice was shown.
                    UserManager.getInstance().markNoticeShown(context);
                });

        View btnGo = view.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            Intent intent = new Intent();
            // API 26 and up open the notification settings screen with the standard package extra.
            // API 21 to 25 use the same action with "app_package" and "app_uid" extras. Older
            // versions open the app details screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Syncs the stored "isOpenNoticeAuthority" value with the system setting through the
        // static homeFragment. A stored "1" with notifications off becomes "0", and a stored "0"
        // with them on becomes "1"; an empty value changes nothing. Only the default-template page
        // 1 assigns homeFragment.
        String noticeAuthority = new PrefsHelper(context, null, MODE_PRIVATE).getString("isOpenNoticeAuthority", "");
        if (!isNotificationEnabled(MainActivity.this) || TextUtils.isEmpty(noticeAuthority)) {
            if ("1".equals(noticeAuthority)) {
                homeFragment.setNoticeAuthority("0");
            }
        } else {
            if ("0".equals(noticeAuthority)) {
                homeFragment.setNoticeAuthority("1");
            }
        }
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }



    /**
     * 应用是否开启系统通知权限
     * @return true 已开启     false 未开启
     */
    public boolean isNotificationEnabled(Context context) {
        // Any exception from the query counts as disabled.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public static int getTemplateId() {
        // A null selection is replaced by an empty one with template 0, so callers get 0 and later
        // null checks on homeSelectCourse pass.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    public static boolean isBkClassroomBuild() {
        // Compares the build's fixed package literal with the classroom package. showFragment uses
        // the result to pick the mine page for default templates.
        return "com.bkclassroom".equals("com.prisavan_security");
    }

    public static boolean isWhitelistedPackage() {
        // True only when the build's package literal is in this list.
        switch ("com.prisavan_security") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "com.bkquestionbank_secondfire":
                return true;
        }
        return false;
    }

    public static boolean isCloudPackage() {
        // The same form of check, against another list of package names.
        switch ("com.prisavan_security") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_security":
            case "cn.yutk_fire":
                return true;
        }
        return false;
    }

    public static boolean isTfkingPackage() {
        // The same form of check, against a third list of package names.
        switch ("com.prisavan_security") {
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_meconomist":
            case "com.cqwgquestionbank_firetfw":
            case "com.tfking_maccounting":
            case "com.tfking_bank":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
        }
        return false;
    }

    public static boolean isDisabledBuild() {
        switch ("com.prisavan_security") {
        }
        return false;
    }

    private void reportGioBinding() {
        // Sends the device id, user id, package, market, visitor flag and platform "2". onCreate
        // calls it when App.needGioBinding is set, and a failure goes to the base class's
        // onRequestFailed.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getPhoneUuid(context));
        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", "com.prisavan_security");
        params.put("market", App.market);
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");
        HttpClient.post(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", params, response -> onGioBindSuccess(response), error -> onGioBindError(error));
    }

    private static void onGioBindSuccess(String response) {
    }

    private void onGioBindError(VolleyError error) {
        onRequestFailed();
    }
}
