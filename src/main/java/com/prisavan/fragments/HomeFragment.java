package com.prisavan.fragments;

import com.prisavan.App;
import com.prisavan.utils.PrefsHelper;

public class HomeFragment extends PageFragment {
    /**
     * Keeps the notice-permission flag ("1" on, "0" off) where MainActivity reads it back.
     */
    public void setNoticeAuthority(String authority) {
        new PrefsHelper(App.getInstance(), null, 0).edit().putString("isOpenNoticeAuthority", authority).apply();
    }
}
