/*
 * Builds a non-cancelable alert showing the privacy message string. Its two buttons each run a
 * caller-given listener that takes no arguments.
 */
package cn.pelvirio.chat.app.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cn.pelvirio.chat.R;

/**
 * The privacy consent dialog: the consent text with an agree and a decline button.
 */
public class ConfirmDialog extends AlertDialog {

    public interface OkListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    public ConfirmDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.privacy_message));
        // Back presses and outside touches do not cancel it through the dialog's own handling.
        setCancelable(false);
    }

    public void setPositiveButton(String text, OkListener listener) {
        // The listener is called without a null check when the button is tapped, so it must be
        // non-null.
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> listener.onClick());
    }

    public void setNegativeButton(String text, CancelListener listener) {
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> listener.onClick());
    }
}
