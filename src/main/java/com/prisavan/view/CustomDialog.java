/*
 * Builds the dialog from dialog_custom in dialog_style. The constructor fills in the title and
 * message, then binds both buttons through bindButton, which gives each button its text, its index
 * and its listener.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan_security.R;

/**
 * A dialog with an optional title, a message and two buttons; a button closes the dialog and calls
 * its listener with the button's index (0 or 1).
 */
public class CustomDialog extends Dialog {
    public interface DialogClickListener {
        void onButtonClick(int button, View view);
    }

    public CustomDialog(Context context, String title, String message, String text1, DialogClickListener listener1,
                        String text2, DialogClickListener listener2) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_custom);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bindButton(R.id.dialog_button1, 0, text1, listener1);
        bindButton(R.id.dialog_button2, 1, text2, listener2);
    }

    private void bindButton(int id, final int button, String text, final DialogClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so a listener that opens another dialog
            // does so after this one is gone. A null listener just closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onButtonClick(button, v);
            }
        });
    }
}
