/*
 * Builds an alert with one masked numeric field. OK passes the field's text to the listener, and
 * Cancel only closes the dialog.
 */
package cn.pelvirio.chat.app.view;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for the payment password and hands it to the listener.
 */
public class PasswordDialog extends AlertDialog {

    public interface OnPasswordListener {
        void onPasswordEntered(String password);
    }

    private OnPasswordListener listener;

    public PasswordDialog(Context context) {
        super(context);
        EditText input = new EditText(context);
        // Asks for a digits-only keyboard and masks what is typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTitle("请输入支付密码");
        setView(input);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            if (listener != null) {
                // The text is read when OK is tapped, and an empty field passes "".
                listener.onPasswordEntered(input.getText().toString());
            }
        });
        // An empty handler still makes the Cancel button appear. Like OK, it closes the dialog
        // when tapped.
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> { });
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }
}
