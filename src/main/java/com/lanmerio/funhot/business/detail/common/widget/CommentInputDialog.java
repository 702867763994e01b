/*
 * Shows a bottom-anchored comment box with a text field, the user's avatar and at most one
 * attached picture, and hands the text and picture URIs to a CommentSubmitListener. onCreateDialog
 * inflates and caches every view, wires the picture delete and pick buttons and styles the window,
 * then calls refreshUserInfo and bindListeners, so those and setPicVisible only do their work once
 * the views exist. Picking goes through the Matisse picker, started with REQUEST_CODE_CHOOSE and
 * answered in onActivityResult, which stores the result in selectedImages. That field is the state
 * shared by updateSendState, setPicVisible and submitComment: send is enabled only for a logged-in
 * user with non-blank text or a picture.
 */
package com.lanmerio.funhot.business.detail.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.SoftInputUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class CommentInputDialog extends DialogFragment {

    private static final String TAG = "CommentInputDialog";

    private EditText contentInput;
    private ImageView picSelectButton;
    private TextView sendButton;
    private RelativeLayout picContainer;
    private ImageView picImage;
    private ImageView picDeleteButton;
    private CircleImageView avatar;

    private RelativeLayout textContainer;

    private CommentSubmitListener commentSubmitListener;
    /**
     * Holds the picker result, where null or empty means no picture; set in onActivityResult and
     * set back to null by the delete button and after a submit.
     */
    private List<Uri> selectedImages;

    /**
     * Started with openImagePicker and matched in onActivityResult to recognise the picker's
     * answer among other results reaching this fragment.
     */
    public static final int REQUEST_CODE_CHOOSE = 100;

    /**
     * Called by submitComment with the untrimmed text and the current picture list, which is null
     * when only text is sent.
     */
    public interface CommentSubmitListener{
        void onSubmit(String message, List<Uri> picUris);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // Applies the 0.5 dim to the window again when the fragment starts, the same value
            // already set in onCreateDialog.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.5f;
            dialogWindow.setAttributes(lp);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LiveBottomDialog);
        // 去掉Dialog的标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_input_dialog_fragment, null);

        textContainer = view.findViewById(R.id.comment_text_rl);
        avatar = view.findViewById(R.id.comment_avatar);
        contentInput = view.findViewById(R.id.comment_content);
        sendButton = view.findViewById(R.id.comment_send);
        picSelectButton = view.findViewById(R.id.comment_pic_select);
        picContainer = view.findViewById(R.id.comment_pic_rl);
        picImage = view.findViewById(R.id.comment_pic);
        picDeleteButton = view.findViewById(R.id.comment_pic_delete);
        // Removing the picture hides the preview, restores the enabled pick icon and drops
        // selectedImages, then re-evaluates send, which turns off if the text is also blank.
        picDeleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view){
                setPicVisible(false);
                picSelectButton.setImageResource(R.drawable.comment_pic_select_enable);
                selectedImages = null;
                updateSendState();
            }
        });

        picSelectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The picker opens only when LoginHelper.requireLogin returns true; otherwise the
                // tap does nothing here.
                if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                    openImagePicker();
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window w = dialog.getWindow();
        if (w != null) {
            // Anchors the window to the bottom edge at full width, fully opaque, with the content
            // behind dimmed to half.
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.alpha = 1.0f;
            lp.dimAmount = 0.5f;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Both run after the views are found above: refreshUserInfo writes to them directly and
        // bindListeners attaches to them.
        refreshUserInfo();
        bindListeners();
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code with data is taken, so a cancelled picker keeps
        // any earlier selection.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            LogUtils.logErrorWithTag(TAG, "choose pic");
            // Matisse.obtainResult turns the returned intent into the chosen URIs, so a comment
            // with a picture and no text becomes sendable.
            selectedImages = Matisse.obtainResult(data);
            updateSendState();
            showPickedImages(selectedImages);
        }
    }

    private void openImagePicker() {
        // Normal images only, one selection at most, camera capture off, thumbnails at 0.85 scale
        // loaded by Glide; starting from this fragment routes the result to its onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f) // 缩略图缩放比例
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()) // 引擎
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Touches the views, so it is only usable after onCreateDialog has run. When logged out, send
     * is greyed and disabled and the cursor is hidden. When logged in, any typed text is cleared
     * and the send state and colour are set by updateSendState.
     */
    public void refreshUserInfo() {
        Context context = AppContext.getContext();
        // Without an application context nothing is changed and the views keep their current
        // state.
        if (context == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            ImageLoader.loadResId(avatar,  R.drawable.me_default_avatar);
            contentInput.setHint(context.getString(R.string.comment_login_tip));
            contentInput.setCursorVisible(false);
            picSelectButton.setImageResource(R.drawable.comment_pic_select_unenable);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_999999));
            sendButton.setEnabled(false);
            return;
        }
        String avatarUrl = LoginHelper.getUserAvatar();
        // An empty avatar URL leaves whatever avatar is already shown.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadUrlSized(avatar, avatarUrl, R.drawable.me_default_avatar, R.drawable.me_default_avatar);
        }
        contentInput.setHint(context.getString(R.string.comment_hint));
        // Clearing fires the text watcher only once bindListeners has attached it; on the first
        // call from onCreateDialog it has not, which is why updateSendState is called explicitly
        // below.
        contentInput.getText().clear();
        contentInput.setCursorVisible(true);
        picSelectButton.setImageResource(R.drawable.comment_pic_select_enable);
        updateSendState();
    }

    private void bindListeners() {
        contentInput.setOnTouchListener((view, event) -> {
            // On finger-up a logged-in user gets the cursor at the end of the text and the preview
            // back if a picture is held; returning false lets the EditText handle the touch
            // itself, so focus and the keyboard behave as usual.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                    contentInput.setSelection(contentInput.getText().length());
                    if (selectedImages != null) {
                        showPickedImages(selectedImages);
                    }
                    setPicVisible(true);
                }
                return false;
            }
            return false;
        });
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v){
                // Dismiss follows the submit even if submitComment found nothing to send, though
                // updateSendState keeps the button disabled in that state.
                if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                    submitComment(contentInput.getText().toString());
                    dismiss();
                }
            }
        });

        textContainer.setOnClickListener(view -> {if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {}});
        picContainer.setOnClickListener(view ->{});

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the send button on every edit.
                updateSendState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showPickedImages(List<Uri> selectedImages) {
        // Only the first URI is displayed; a null or empty list leaves the preview as it is.
        if (!CollectionUtils.isEmpty(selectedImages)) {
            setPicVisible(true);
            picImage.setImageURI(selectedImages.get(0));
        }
    }

    public void setPicVisible(boolean visibility) {
        // Returns quietly before the views exist. Showing also needs a non-empty selectedImages,
        // so a call with true and no picture keeps the preview hidden.
        if (picContainer == null) {
            return;
        }
        if (visibility) {
            if (!CollectionUtils.isEmpty(selectedImages)) {
                picContainer.setVisibility(View.VISIBLE);
            }
        } else {
            picContainer.setVisibility(View.GONE);
        }
    }

    private void submitComment(String content) {
        // Sends when the untrimmed text is non-empty or a picture is held, then hides the preview
        // and keyboard and clears the text. selectedImages is set to null rather than emptied, so
        // the list passed to the listener is not modified here.
        if (!TextUtils.isEmpty(content) || !CollectionUtils.isEmpty(selectedImages)) {
            if (commentSubmitListener != null) {
                commentSubmitListener.onSubmit(content, selectedImages);
            }
            picContainer.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(contentInput);
            contentInput.getText().clear();
            selectedImages = null;
        }
    }

    private void updateSendState() {
        // Returns before the views exist or without a context.
        if (contentInput == null) {
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            sendButton.setEnabled(false);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_999999));
            return;
        }
        // Blank is judged after trim, so "   " with no picture disables send; color_999999 marks
        // the disabled state and color_FF8800 the enabled one.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim()) && CollectionUtils.isEmpty(selectedImages)) {
            sendButton.setEnabled(false);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            sendButton.setEnabled(true);
            sendButton.setTextColor(context.getResources().getColor(R.color.color_FF8800));
        }
    }



    /**
     * Set before the user sends; with no listener a submit still resets the inputs but the comment
     * goes nowhere.
     */
    public void setCommentSubmitListener(CommentSubmitListener commentSubmitListener) {
        this.commentSubmitListener = commentSubmitListener;
    }
}
