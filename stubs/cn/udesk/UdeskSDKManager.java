// Stand-in for the Udesk customer-service SDK (not served by any registry; a chat service is not
// rebuilt here): entering the chat logs who asked for it and with which user info.
package cn.udesk;

import android.content.Context;
import android.util.Log;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Log.i("UdeskSDKManager", "entryChat uid=" + sdkToken + " userInfo=" + config.defaultUserInfo);
    }
}
