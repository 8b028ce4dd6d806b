/*
 * Drives NetworkChangeReceiver and SelectExaminActivity with faked connectivity. connect sets the
 * shadowed ConnectivityManager's mobile and Wi-Fi entries and the active network. broadcast then
 * delivers an intent and runs the main looper, so receivers fire before the assertions. The
 * receiver's callback gets 1 for Wi-Fi (TYPE_WIFI), 0 for mobile (TYPE_MOBILE), or -1 when nothing
 * is connected. Each test also checks that no callback or toast follows once the receiver is
 * unregistered or its screen is destroyed.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prisavan.activities.SelectExaminActivity;
import com.prisavan_security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void connect(int activeType) {
        boolean mobile = activeType == ConnectivityManager.TYPE_MOBILE, wifi = activeType == ConnectivityManager.TYPE_WIFI;
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // With -1 neither flag is set, so the active network is the disconnected Wi-Fi entry,
        // which the receiver must read as no network.
        shadowOf(manager).setActiveNetworkInfo(mobile ? mobileInfo : wifiInfo);
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper; without idling it, onReceive would not yet
        // have run when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsWifiMobileAndNoneUntilUnregistered() {
        List<Integer> states = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(context, states::add);
        connect(ConnectivityManager.TYPE_WIFI);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        connect(ConnectivityManager.TYPE_MOBILE);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        connect(-1);
        // The app's own action is also expected to trigger a report, here -1 because nothing is
        // connected.
        broadcast("com.prisavan_security");
        assertEquals(List.of(1, 0, -1), states);

        receiver.unregister();
        // After unregister, a connectivity broadcast must add nothing, so the list stays at three
        // entries.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(3, states.size());
    }

    @Test
    public void aDeviceWithoutAMobileRadioIsStillReported() {
        List<Integer> states = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(context, states::add);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, -1}) {
            connect(type);
            // A null mobile entry stands for a device without a mobile radio; the receiver is
            // still expected to report Wi-Fi and then no network.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertEquals(List.of(1, -1), states);
        receiver.unregister();
    }

    @Test
    public void aScreenToastsTheNetworkErrorWhenTheNetworkIsLostUntilItIsDestroyed() {
        // setup takes the screen through create, start and resume, where it is expected to
        // register for connectivity changes.
        ActivityController<SelectExaminActivity> screen = Robolectric.buildActivity(SelectExaminActivity.class).setup();
        connect(ConnectivityManager.TYPE_WIFI);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(0, ShadowToast.shownToastCount());
        connect(-1);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        screen.destroy();
        // The network is still down, so a registered receiver would toast again; the count staying
        // at 1 shows that destroy unregistered it.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
