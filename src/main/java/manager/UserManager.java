package manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsHelper;

/**
 * The user's session state kept in the default preferences: signed in, the pending jump (a stored
 * JumpParam and its pending flag) and whether the notice dialog was shown.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(App.getUser(context).getUid());
    }

    /**
     * The stored jump while it is pending, else null.
     */
    public JumpParam getJumpParam(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("pending_jump", false)) return null;
        return new Gson().fromJson(prefs.getString("jump_param", null), JumpParam.class);
    }

    public void setPendingJump(Context context, boolean pending) {
        new PrefsHelper(context, null, Context.MODE_PRIVATE).edit().putBoolean("pending_jump", pending).apply();
    }

    /**
     * A pending jump does not outlive the app.
     */
    public void onAppExit(Context context) {
        setPendingJump(context, false);
    }

    public void markNoticeShown(Context context) {
        new PrefsHelper(context, null, Context.MODE_PRIVATE).edit().putBoolean("notice_shown", true).apply();
    }
}
