/*
 * Lists course names decoded from the courseList extra, which start writes as JSON. It also offers
 * requestCourses, a static fetch that loads a category's courses into a caller's handler. Open the
 * screen through start, because onCreate reads the extras start puts. Of those extras, only
 * courseList is read here.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpClient;
import com.prisavan.view.ToastMaker;
import com.prisavan_security.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择科目: lists the courses it is given.
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * Fetches the courses of the categories and hands them to the handler as message 1824, obj the
     * HomeSelectCourse.
     */
    public static void requestCourses(final Context context, final Handler handler, String categoryIds) {
        // uid and sessionid come from App.getUser, so they are empty strings when nobody is signed
        // in. App.market and App.baseUrl are set by App.loadConfig at start-up.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        params.put("categoryId", categoryIds);
        HttpClient.post(context, "SelectSubjectActivity", App.baseUrl + "/exam/findUserInterestCourse", "获取考试的课程", params, response -> {
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            // Only errcode 0 reaches the handler; any other code sends nothing and shows nothing.
            // The answer must be a JSON object holding errcode, interestExam and isShowUnit, or
            // parsing throws inside the listener.
            if (json.get("errcode").getAsInt() == 0) {
                HomeSelectCourse course = new Gson().fromJson(json.get("interestExam"), HomeSelectCourse.class);
                course.setIsShowUnit(json.get("isShowUnit").getAsInt());
                // obtainMessage(1824, course) sets what to 1824 and obj to the course; the screen
                // that owns the handler decides what to do with it.
                handler.sendMessage(handler.obtainMessage(1824, course));
            }
        }, error -> ToastMaker.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int position, int from) {
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courses))
                .putExtra("categoryId", categoryId)
                .putExtra("position", position)
                .putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson gives null for a missing extra, which is why courses is null-checked; the list then
        // stays empty.
        List<HomeSelectCourse.CourseListBean> courses = new Gson().fromJson(getIntent().getStringExtra("courseList"),
                new TypeToken<List<HomeSelectCourse.CourseListBean>>() {
                }.getType());
        List<String> names = new ArrayList<>();
        if (courses != null) {
            for (HomeSelectCourse.CourseListBean course : courses) {
                names.add(course.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
