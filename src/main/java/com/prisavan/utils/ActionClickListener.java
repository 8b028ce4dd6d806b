package com.prisavan.utils;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
public abstract class ActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
