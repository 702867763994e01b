/*
 * A comment input bar for a detail page: the user types text, may attach at most one picked image,
 * and both are handed to an OnCommentSendListener. The constructor inflates view_comment_area,
 * binds its child views and applies the current login state, then bindListeners wires the touch,
 * send and text-change handlers. Picking an image goes out through Matisse on the activity given
 * to setActivity, and the result must be fed back through onPickResult, which stores the URIs in
 * selectedImageUris. sendComment hands that list, the text and sendType to the listener, then
 * clears the field and collapses the image area.
 */
package com.lanmerio.funhot.business.detail.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.SoftInputUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.DetailActivity;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

/**
 * 详情页评论输入区域
 */
public class CommentAreaWidget extends LinearLayout {

    /**
     * sendType starts at MODE_TEXT and changes only through setTag; it is passed to onSend as it
     * stands and is never switched here because an image is attached.
     */
    public static final int MODE_TEXT = 1;
    public static final int MODE_PICTURE = 2;
    @BindView(R.id.comment_avatar)
    CircleImageView mAvatarIV;
    @BindView(R.id.comment_pic)
    ImageView mPicIV;
    @BindView(R.id.comment_pic_delete)
    ImageView mPicDeleteIV;
    @BindView(R.id.comment_pic_select)
    ImageView mPicSelectIV;
    @BindView(R.id.comment_content)
    EditText mContentET;
    @BindView(R.id.comment_send)
    TextView mSendTV;
    @BindView(R.id.comment_pic_rl)
    RelativeLayout mPicArea;
    @BindView(R.id.comment_text_rl)
    RelativeLayout mTextArea;
    @BindView(R.id.comment_mask_view)
    View mMaskView;
    @BindView(R.id.comment_top_divider_line)
    View mTopDividerView;
    /**
     * Request code given to Matisse.forResult; onPickResult ignores any result that carries a
     * different code.
     */
    public static final int REQUEST_CODE_PICK = 100;
    /**
     * Images chosen in the picker, or null when there are none; pickImage allows one selection and
     * showSelectedPics displays only the first element. It is reset to null after a send and on
     * delete.
     */
    private List<Uri> selectedImageUris;
    private int sendType = MODE_TEXT; //发送内容类型
    private OnCommentSendListener sendListener;
    private Activity hostActivity;
    /**
     * Check type passed to every LoginHelper.requireLogin call in this class.
     */
    public static final int LOGIN_CHECK_TYPE = 3;

    public CommentAreaWidget(Context context) {
        this(context, null);
    }

    public CommentAreaWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before bindListeners, because the listeners are attached to views that
     * ButterKnife.bind fills in.
     */
    public CommentAreaWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindListeners();
    }

    /**
     * pickImage returns early until this is set. Only a DetailActivity host gets the
     * showCommentBox call.
     */
    public void setActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setSendText(String sendText) {
        mSendTV.setText(sendText);
    }

    private void bindListeners() {
        // On finger lift, and only if requireLogin returns true, the cursor moves to the end of
        // the text, any earlier picked image is shown again and the input expands with its mask.
        mContentET.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (LoginHelper.requireLogin(AppContext.getContext(), LOGIN_CHECK_TYPE)) {
                    mContentET.setSelection(mContentET.getText().length());
                    if (selectedImageUris != null) {
                        showSelectedPics(selectedImageUris);
                    }
                    setInputExpanded(true);
                    if (hostActivity instanceof DetailActivity) {
                        ((DetailActivity) hostActivity).showCommentBox();
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles focus,
            // cursor placement and the keyboard itself.
            return false;
        });

        // The hint goes back to the plain comment hint before the login check, so a pending reply
        // target is dropped even when nothing is sent.
        mSendTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                setReplyHint("");
                if (LoginHelper.requireLogin(AppContext.getContext(), LOGIN_CHECK_TYPE)) {
                    sendComment(mContentET.getText().toString());
                    // Once a send has cleared the attached image, the picker button is enabled so
                    // a new image can be chosen.
                    setPicSelectEnabled(true);
                }
            }
        });

        mTextArea.setOnClickListener(v -> {
            if (LoginHelper.requireLogin(AppContext.getContext(), LOGIN_CHECK_TYPE)) {

            }
        });

        mPicArea.setOnClickListener(v -> {

        });

        // Each edit re-runs updateSendButton, so the button turns on as soon as non-blank text is
        // typed.
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Enables sending only when logged in and there is non-whitespace text or at least one
     * selected image. For example, text "   " with no image gives a disabled button in
     * color_999999, while the same text with a picked image enables it in color_FF8800.
     */
    private void updateSendButton() {
        // Guards against calls before the views are bound or after they are cleared.
        if (mContentET == null) {
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            mSendTV.setEnabled(false);
            mSendTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            return;
        }
        if (TextUtils.isEmpty(mContentET.getText().toString().trim()) && CollectionUtils.isEmpty(selectedImageUris)) {
            mSendTV.setEnabled(false);
            mSendTV.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            mSendTV.setEnabled(true);
            mSendTV.setTextColor(context.getResources().getColor(R.color.color_FF8800));
        }
    }

    private void sendComment(String text) {
        // An empty string with no image returns before the listener runs or any reset happens.
        if (TextUtils.isEmpty(text) && CollectionUtils.isEmpty(selectedImageUris)) {
            return; //过滤内容为空的情况
        }
        if (sendListener != null) {
            // The listener gets the current selectedImageUris reference before the field is set to
            // null below.
            sendListener.onSend(text, selectedImageUris, sendType);
        }
        // Same collapsed layout as setInputExpanded(false): divider shown, picture area and mask
        // hidden.
        mTopDividerView.setVisibility(VISIBLE);
        mPicArea.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        SoftInputUtils.hideSoftInput(mContentET);
        // Clearing the text fires the TextWatcher, which recomputes the send button.
        mContentET.getText().clear();
        selectedImageUris = null;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_area, this);
        ButterKnife.bind(this);
        // Sets the initial login-dependent avatar, hint, picker and send-button state right after
        // binding.
        refreshLoginState();
    }

    /**
     * Logged out: default avatar, login hint, hidden cursor, and a disabled picker and send
     * button. Logged in: the avatar URL is loaded if present, the hint becomes the comment hint,
     * any typed text is cleared, the picker is enabled and updateSendButton decides the send
     * button. Nothing changes if AppContext has no context.
     */
    public void refreshLoginState() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            ImageLoader.loadResId(mAvatarIV, R.drawable.me_default_avatar);
            mContentET.setHint(context.getString(R.string.comment_login_tip));
            mContentET.setCursorVisible(false);
            setPicSelectEnabled(false);
            mSendTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            mSendTV.setEnabled(false);
        } else {
            String userAvatar = LoginHelper.getUserAvatar();
            // With an empty avatar URL the avatar view keeps whatever it showed before.
            if (!TextUtils.isEmpty(userAvatar)) {
                ImageLoader.loadUrlSized(mAvatarIV, userAvatar, R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            }
            mContentET.setHint(context.getString(R.string.comment_hint));
            // Any draft text is discarded each time the logged-in state is refreshed.
            mContentET.getText().clear();
            mContentET.setCursorVisible(true);
            setPicSelectEnabled(true);
            updateSendButton();
        }
    }

    /**
     * Both click enablement and icon change together, so a disabled picker also looks different.
     */
    public void setPicSelectEnabled(boolean enabled) {
        mPicSelectIV.setEnabled(enabled);
        int res = enabled ? R.drawable.comment_pic_select_enable : R.drawable.comment_pic_select_unenable;
        mPicSelectIV.setImageResource(res);
    }

    /**
     * An empty or null str restores the plain comment hint; otherwise the hint is the reply string
     * followed by str, e.g. str "abc" gives the reply text then "abc".
     */
    public void setReplyHint(String str) {
        Context ctx = AppContext.getContext();
        if (TextUtils.isEmpty(str)) {
            mContentET.setHint(ctx.getString(R.string.comment_hint));
        } else {
            mContentET.setHint(ctx.getString(R.string.reply) + str);
        }
    }

    /**
     * One click handler for the picker, delete and mask views, chosen by view id.
     */
    @OnClick({R.id.comment_pic_select, R.id.comment_pic_delete, R.id.comment_mask_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.comment_pic_select: // 选择图片
                if (LoginHelper.requireLogin(AppContext.getContext(), LOGIN_CHECK_TYPE)) {
                    pickImage();
                }
                break;
            case R.id.comment_pic_delete: // 删除图片
                // Delete collapses the input, drops the image and recomputes the send button, so
                // from then on the text alone decides whether sending is enabled.
                setInputExpanded(false);
                mPicSelectIV.setImageResource(R.drawable.comment_pic_select_enable);
                selectedImageUris = null;
                updateSendButton();
                setPicSelectEnabled(true);
                break;
            // Tapping the mask collapses the input, hides the keyboard and resets the hint, but
            // keeps the typed text and any picked image.
            case R.id.comment_mask_view: // 点击蒙层
                mTopDividerView.setVisibility(VISIBLE);
                mPicArea.setVisibility(GONE);
                mMaskView.setVisibility(GONE);
                SoftInputUtils.hideSoftInput(mContentET);
                setReplyHint("");
                break;
        }
    }

    /**
     * Does nothing until setActivity has been called.
     */
    private void pickImage() {
        if (hostActivity == null) {
            return;
        }
        // Opens the picker for normal image types with a single selection and camera capture off;
        // the answer comes back to the host activity under REQUEST_CODE_PICK.
        Matisse.from(hostActivity)
                .choose(MimeType.ofNormalImage(), false) //图片类型
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider")) //设置拍照保存位置
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_PICK);
    }

    /**
     * The picker's confirmed answer, passed on by the host activity's onActivityResult.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and null data are ignored, and any earlier
        // selection stays in place.
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = Matisse.obtainResult(data);
            LogUtils.logErrorWithTag("yc_", "choosed pic");
            // The URIs are stored before updateSendButton runs, so an image with no text can
            // enable sending.
            selectedImageUris = uris;
            updateSendButton();
            showSelectedPics(uris);
        }
    }

    /**
     * Shows the first URI in the preview, expands the input and disables the picker so a second
     * image can't be added; an empty or null list changes nothing.
     */
    private void showSelectedPics(List<Uri> uris) {
        if (CollectionUtils.isEmpty(uris)) {
            return;
        }
        // setInputExpanded shows the picture area here because both callers have already made
        // selectedImageUris non-empty.
        setInputExpanded(true);
        mPicIV.setImageURI(uris.get(0));
        setPicSelectEnabled(false);
    }

    /**
     * Expanding always shows the mask, but it shows the picture area and hides the divider only
     * when an image is selected; collapsing hides both and shows the divider.
     */
    public void setInputExpanded(boolean expanded) {
        if (mMaskView == null || mPicArea == null) {
            return;
        }
        if (expanded) {
            mMaskView.setVisibility(VISIBLE);
            if (!CollectionUtils.isEmpty(selectedImageUris)) {
                mPicArea.setVisibility(VISIBLE);
                mTopDividerView.setVisibility(GONE);
            }
        } else {
            mMaskView.setVisibility(GONE);
            mPicArea.setVisibility(GONE);
            mTopDividerView.setVisibility(VISIBLE);
        }
    }

    public EditText getmContentET() {
        return mContentET;
    }

    /**
     * Stores the int that sendComment passes as the type argument; this is an overload beside
     * View.setTag(Object) and sets no view tag.
     */
    public void setTag(int tag) {
        this.sendType = tag;
    }

    public void setMaskVisible(boolean visible) {
        if (mMaskView != null) {
            mMaskView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCommentSendListener(OnCommentSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Receives the raw text, the selected URIs (null when none) and sendType.
     */
    public interface OnCommentSendListener {
        void onSend(String text, List<Uri> images, int type);
    }
}
