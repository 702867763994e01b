/*
 * Modal two-button dialog that cannot be closed with the back key, an outside touch or cancel. It
 * closes only when a button is clicked and a listener has been set. Callers must call
 * setLeftHidden and setListener before it is shown, because onCreateDialog reads leftHidden only
 * once. onStart dims the content behind it by half.
 */
package com.lanmerio.funhot.business.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.funhot.R;

public class UpgradeDialog extends DialogFragment {

    TextView leftButton;
    TextView rightButton;

    /**
     * When this is null, button clicks do nothing and the dialog stays open.
     */
    private ButtonListener listener;
    /**
     * Read only in onCreateDialog, so changing it after the dialog is built has no effect on the
     * visible button.
     */
    private boolean leftHidden;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 0.5 dims the content behind the dialog halfway between none and fully dark.
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());

        Window window = dialog.getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upgrade, null);
        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes it; every other key returns false and is
        // handled as usual.
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);

        leftButton = (TextView) view.findViewById(R.id.upgrade_left);
        rightButton = (TextView) view.findViewById(R.id.upgrade_right);

        leftButton.setVisibility(leftHidden ? View.GONE : View.VISIBLE);

        leftButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            protected void onSafeClick(View v) {
                // dismiss sits inside the null check, so without a listener the click neither
                // notifies anyone nor closes the dialog.
                if (listener != null) {
                    listener.onLeftClick();
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                    dismiss();
                }
            }
        });
        return dialog;
    }

    public void setLeftHidden(boolean leftHidden) {
        this.leftHidden = leftHidden;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

}
