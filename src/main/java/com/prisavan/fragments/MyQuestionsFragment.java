/*
 * newInstance puts showBack in the arguments bundle, which survives re-creation; the view is
 * PageFragment's titled body.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends PageFragment {
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }
}
