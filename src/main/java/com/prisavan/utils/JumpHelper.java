package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the target a JumpParam names: a page id that is a page type of MainActivity.showFragment opens
 * the main screen on that page through App.pendingTab; otherwise its url opens. May be called off the
 * main thread: the screen is started on the main thread.
 */
public class JumpHelper {
    private static final JumpHelper INSTANCE = new JumpHelper();
    private static final List<String> MAIN_PAGES = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "19", "20");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JumpHelper getInstance() {
        return INSTANCE;
    }

    public void jump(final Context context, final JumpParam param) {
        mainHandler.post(() -> {
            Intent intent;
            if (MAIN_PAGES.contains(param.getPageId())) {
                App.pendingTab = Integer.parseInt(param.getPageId());
                intent = new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (!TextUtils.isEmpty(param.getUrl())) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getUrl()));
            } else {
                return;
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }
}
