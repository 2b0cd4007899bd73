/*
 * Shows the given addresses as a list dialog and reports the tapped one, with its position, to a
 * listener. getInstance makes a new picker each call, so each keeps its own listener.
 */
package cn.pelvirio.chat.app.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cn.pelvirio.chat.app.model.AddresslistResult;

import java.util.List;

/**
 * Lists the saved USDT addresses to choose one from.
 */
public class AddressPicker {

    public interface OnAddressSelectedListener {
        void onAddressSelected(String address, int position);
    }

    private OnAddressSelectedListener listener;

    public static AddressPicker getInstance() {
        return new AddressPicker();
    }

    /**
     * Shows the addresses; the listener set by then gets the one tapped.
     */
    public void init(Context context, List<AddresslistResult> addresses) {
        // Labels follow the list's order, so the reported position is also the tapped address's
        // index in the list.
        String[] items = new String[addresses.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = addresses.get(i).getAddress();
        }
        new AlertDialog.Builder(context)
                .setTitle("选择USDT地址")
                .setItems(items, (dialog, which) -> {
                    // The listener is read at tap time, so one set after init still gets the tap.
                    // Without one, the tap only closes the dialog.
                    if (listener != null) {
                        listener.onAddressSelected(items[which], which);
                    }
                })
                .show();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }
}
