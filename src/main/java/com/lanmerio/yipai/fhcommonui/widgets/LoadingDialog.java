package com.lanmerio.yipai.fhcommonui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.funhot.commondefinemodule.R;

/**
 * A loading spinner with a message line. Screens use it either as a DialogFragment (new
 * LoadingDialog(), show(FragmentManager, tag), getDialog(), dismiss()) or as a plain dialog built
 * on a context (new LoadingDialog(context), show(), isShowing(), dismiss()).
 */
public class LoadingDialog extends DialogFragment {

    /**
     * The plain dialog, set only when built on a context.
     */
    private Dialog plainDialog;
    private View progressView;
    private TextView messageView;
    private String message;

    public LoadingDialog() {
    }

    public LoadingDialog(Context context) {
        plainDialog = createDialog(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    private Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.TransDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        progressView = contentView.findViewById(R.id.loading_dialog_progress);
        messageView = (TextView) contentView.findViewById(R.id.loading_dialog_message);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        setMessage(message);
        return dialog;
    }

    public void show() {
        plainDialog.show();
    }

    public boolean isShowing() {
        Dialog dialog = plainDialog != null ? plainDialog : getDialog();
        return dialog != null && dialog.isShowing();
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the message, or the percentage when there is none.
     */
    public void setProgress(int progress, String message) {
        setMessage(message != null ? message : progress + "%");
    }

    /**
     * Ends the loading with a state, 2141 done or 2142 failed: the spinner goes and the message,
     * or the state's word, shows.
     */
    public void updateState(int state, String message) {
        progressView.setVisibility(View.GONE);
        setMessage(message != null ? message
                : progressView.getContext().getString(state == 2141 ? R.string.loading_state_done : R.string.loading_state_failed));
    }

    @Override
    public void dismiss() {
        if (plainDialog != null) {
            plainDialog.dismiss();
        } else if (getFragmentManager() != null) {
            super.dismiss();
        }
    }
}
