package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.utils.PrefsHelper;

public class HomeFragment extends PageFragment {
    /**
     * Keeps the notice-permission flag ("1" on, "0" off) where MainActivity reads it back.
     */
    public void setNoticeAuthority(String authority) {
        new PrefsHelper(App.getInstance(), null, Context.MODE_PRIVATE).edit().putString("isOpenNoticeAuthority", authority).apply();
    }
}
