/*
 * Shows a confirmation dialog with a tip and two buttons whose texts and listener can be set
 * before or after the dialog is built. onCreateDialog applies the stored text fields to the views,
 * and the setters also update views that already exist, so the call order does not matter for
 * text. Button clicks read the listener field at click time and pass it the dialog, leaving
 * dismissal to the listener.
 */
package com.lanmerio.funhot.business.publish.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.funhot.R;

public class ExitConfirmDialog extends DialogFragment {

    /**
     * Pending texts: a null or empty value keeps the layout's own text, because every setter and
     * onCreateDialog skip empty values.
     */
    private String tipText;
    private String exitText;
    private String cancelText;
    private ConfirmListener listener;

    /**
     * These stay null until onCreateDialog runs, and the setters check them to decide whether to
     * update the screen now.
     */
    private TextView tipView;
    private TextView cancelButton;
    private TextView exitButton;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Dims the content behind the dialog by half; this runs in onStart because the
            // dialog's window exists by then.
            windowParams.dimAmount = 0.5f;
            window.setAttributes(windowParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (null != window) {
            // A transparent window background lets the inflated layout draw its own shape.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit_confirm, null);
        dialog.setContentView(contentView);
        // Touches outside the dialog are ignored; nothing here disables the back key, so it can
        // still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);

        tipView = contentView.findViewById(R.id.exit_confirm_dialog_tip);
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        }

        exitButton = contentView.findViewById(R.id.exit_confirm_dialog_exit_button);
        if (!TextUtils.isEmpty(exitText)) {
            exitButton.setText(exitText);
        }
        // The listener is read at click time, so one set after creation is still used; with no
        // listener set, a click does nothing.
        exitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
        });

        cancelButton = contentView.findViewById(R.id.exit_confirm_dialog_cancel_button);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });

        return dialog;
    }

    /**
     * Empty text is ignored rather than clearing the label.
     */
    public void setTipText(String tipText) {
        if (!TextUtils.isEmpty(tipText)) {
            this.tipText = tipText;
            if (tipView != null) {
                tipView.setText(this.tipText);
            }
        }
    }

    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancelText = cancelText;
            if (cancelButton != null) {
                cancelButton.setText(this.cancelText);
            }
        }
    }

    public void setExitText(String exitText) {
        if (!TextUtils.isEmpty(exitText)) {
            this.exitText = exitText;
            if (exitButton != null) {
                exitButton.setText(this.exitText);
            }
        }
    }

    /**
     * A null listener is ignored here, unlike replaceListener, which stores null and so silences
     * both buttons. When the views exist, both buttons are rebound with handlers that pass
     * getDialog() instead of the dialog captured at creation.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        if (confirmListener != null) {
            this.listener = confirmListener;
            if (exitButton != null) {
                exitButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View view) {
                        if (listener != null) {
                            listener.onConfirm(getDialog());
                        }
                    }
                });
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View view) {
                        if (listener != null) {
                            listener.onCancel(getDialog());
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores any value, including null, without touching the buttons; their handlers read the
     * field on each click.
     */
    public void replaceListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the dialog, so the listener decides whether to dismiss it.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

}
