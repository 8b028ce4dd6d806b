package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.App;
import com.prisavan.utils.NetworkChangeReceiver;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.ToastMaker;
import com.prisavan_security.R;

/**
 * Base of the app's screens: a main-thread handler whose messages go to handleMessage, a request tag,
 * the loading dialog, toasts, the two-button dialog and the lost-network toast.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context = this;
    protected String requestTag = getClass().getSimpleName();
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private Dialog loadingDialog;
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().activities.add(this);
        // while the screen exists, losing the network is reported with the network-error toast
        networkReceiver = new NetworkChangeReceiver(this, networkState -> {
            if (networkState == -1) {
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartSetup();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        networkReceiver.unregister();
        App.getInstance().activities.remove(this);
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * Called on every start; screens override it for their own setup.
     */
    public void onStartSetup() {
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        Toast toast = ToastMaker.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showDialog(String title, String message, String text1, CustomDialog.DialogClickListener listener1,
                           String text2, CustomDialog.DialogClickListener listener2) {
        CustomDialog dialog = new CustomDialog(this, title, message, text1, listener1, text2, listener2);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * A request failed: the loading dialog closes and the network-error toast shows.
     */
    public void onRequestFailed() {
        dismissLoading();
        showToast(R.string.network_error);
    }
}
