/*
 * create only builds a Toast, sets its text and duration and returns it; the caller must call
 * show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A text toast.
 */
public class ToastMaker extends Toast {
    public ToastMaker(Context context) {
        super(context);
    }

    public static ToastMaker create(Context context, String text, int duration) {
        ToastMaker toast = new ToastMaker(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
