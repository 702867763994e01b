/*
 * Lets the signed-in member edit an avatar, nickname and description, and sends changes through
 * PersonalInfoPresenter. initListener fills the form and an "original" snapshot from the member
 * that LoginHelper holds, then text watchers keep nickName and description in step with the two
 * edit boxes. The avatar flow runs a permission request, the Matisse picker, a routed crop screen
 * and back into onActivityResult, which records avatarPath and sets avatarChanged. The complete
 * button checks the current values against the snapshot before calling the presenter. The view
 * callbacks show a loading dialog, reset the snapshot after a successful update, or close the
 * screen after a short delay.
 */
package com.lanmerio.funhot.business.personalinfo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.personalinfo.presenter.PersonalInfoPresenter;
import com.lanmerio.funhot.business.personalinfo.view.PersonalInfoView;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;
import com.lanmerio.yipai.fhcommonui.widgets.LoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * ARouter resolves this path to this activity, so callers open it by route string rather than by
 * class.
 */
@Route(path = "/business/personalInfo")
public class PersonalInfoActivity extends BaseActivity implements PersonalInfoView {

  private static final String TAG = "PersonalInfoActivity";

  /**
   * Request code for the Matisse picker; onActivityResult matches it to start the crop step.
   */
  public static final int REQUEST_CODE_PICK_IMAGE = 0x1001;

  /**
   * Request code passed along with the crop route; its result carries the cropped image Uri under
   * the "uri" extra.
   */
  public static final int REQUEST_CODE_CROP = 0x1002;

  @BindView(R.id.commonui_page_tile_tv)
  TextView mTitle;

  @BindView(R.id.personal_info_complete_button)
  TextView mCompleteButton;

  @BindView(R.id.personal_info_avatar_area)
  RelativeLayout mAvatarArea;

  @BindView(R.id.personal_info_nickName_area)
  RelativeLayout mNickNameArea;

  @BindView(R.id.personal_info_description_area)
  RelativeLayout mDescriptionArea;

  @BindView(R.id.personal_info_user_avatar)
  CircleImageView mUserAvatar;

  @BindView(R.id.personal_info_user_nick_name)
  EditText mUserNickName;

  @BindView(R.id.personal_info_user_description)
  EditText mUserDescription;

  @BindView(R.id.personal_info_wechat_number)
  TextView mWechatNumber;

  @BindView(R.id.personal_info_phone_number)
  TextView mPhoneNumber;

  /**
   * Created in initListener; every submission goes through it.
   */
  private PersonalInfoPresenter presenter;

  private LoadingDialog loadingDialog;

  /**
   * Kept so onDestroy can dispose the permission subscription if the screen closes while the
   * request is still pending.
   */
  private Disposable permissionDisposable;

  // 避免头像、昵称、简介未修改时提交后台。
  private boolean avatarChanged;

  /**
   * Values loaded from the member model or last saved, compared with nickName and description to
   * detect edits; the "" defaults keep the equals calls null-free when the model has no nickname
   * or signature.
   */
  private String originalNickName = "";

  private String originalDescription = "";

  /**
   * Live text of the nickname box, rewritten on every keystroke by its TextWatcher.
   */
  private String nickName = "";

  private String description = "";

  /**
   * File-system path of the cropped avatar; null until a crop returns, and set to "" after a
   * successful update.
   */
  private String avatarPath;

  @Override
  public int getLayoutId() {
    return R.layout.activity_personal_info;
  }

  /**
   * Besides listeners this builds the presenter and fills the form. The area, watcher and button
   * listeners are attached only when LoginHelper returns a member, so with no member none of them
   * are set.
   */
  @Override
  public void initListener() {
    presenter = new PersonalInfoPresenter(this);

    mTitle.setText(R.string.my_information);

    MemberInfoModel accountModel = LoginHelper.getUserModel();
    if (accountModel != null) {
      ImageLoader.loadUrlSized(mUserAvatar, accountModel.getAvatar(), R.drawable.me_default_avatar,
          R.drawable.me_default_avatar);
      // The snapshot and the live value are set together so an untouched form compares equal;
      // setText runs before the watcher is attached, so it does not go through onTextChanged.
      if (!TextUtils.isEmpty(accountModel.getNickname())) {
        mUserNickName.setText(accountModel.getNickname());
        originalNickName = accountModel.getNickname();
        nickName = originalNickName;
      }
      if (!TextUtils.isEmpty(accountModel.getSignature())) {
        mUserDescription.setText(accountModel.getSignature());
        originalDescription = accountModel.getSignature();
        description = originalDescription;
      }
      if (!TextUtils.isEmpty(accountModel.getWx_nickname())) {
        mWechatNumber.setText(accountModel.getWx_nickname());
      }
      if (!TextUtils.isEmpty(accountModel.getTelephone())) {
        mPhoneNumber.setText(accountModel.getTelephone());
      }
      mAvatarArea.setOnClickListener(new DebouncedClickListener() {
        @Override
        protected void onSafeClick(View v) {
          openImagePicker();
        }
      });

      mNickNameArea.setOnClickListener(new DebouncedClickListener() {
        @Override
        protected void onSafeClick(View v) {
          // Tapping the row focuses the box, moves the cursor past any existing text and raises
          // the keyboard.
          mUserNickName.requestFocus();
          if (!TextUtils.isEmpty(mUserNickName.getText())) {
            mUserNickName.setSelection(mUserNickName.getText().length());
          }
          DeviceHelper.showSoftKeyboard(PersonalInfoActivity.this.mUserNickName);
        }
      });

      mUserNickName.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          nickName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      mDescriptionArea.setOnClickListener(new DebouncedClickListener() {
        @Override
        protected void onSafeClick(View v) {
          mUserDescription.requestFocus();
          if (!TextUtils.isEmpty(mUserDescription.getText())) {
            mUserDescription.setSelection(mUserDescription.getText().length());
          }
          DeviceHelper.showSoftKeyboard(PersonalInfoActivity.this.mUserDescription);
        }
      });

      mUserDescription.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          description = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {}
      });

      // Starts selected whatever the edits; the click handler performs the change check instead.
      mCompleteButton.setSelected(true);
      mCompleteButton.setOnClickListener(new DebouncedClickListener() {

        @Override
        protected void onSafeClick(View v) {
          // The empty-nickname check runs first, so a cleared nickname never reaches the
          // presenter. Example: original "Ann", box "Ann", description unchanged, no new avatar
          // gives the no-update toast; changing the description to "hi" calls
          // updateInfo(avatarPath, "Ann", "hi"), with avatarPath still null if no crop happened.
          if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.please_input_nickname));
          } else if (!avatarChanged && originalNickName.equals(nickName) && originalDescription.equals(description)) {
            ToastUtils.showSuccessToast(getString(R.string.personal_info_no_update));
          } else {
            presenter.updateInfo(avatarPath, nickName, description);
          }
        }
      });
    }
  }

  /**
   * Switches the button between a selected state whose listener submits without the empty-nickname
   * check and an unselected state with no listener, using the same three-part change test as the
   * submit handler.
   */
  private void updateCompleteButton() {
    if (avatarChanged || !originalNickName.equals(nickName) || !originalDescription.equals(description)) {
      mCompleteButton.setSelected(true);
      mCompleteButton.setOnClickListener(new DebouncedClickListener() {
        @Override
        protected void onSafeClick(View v) {
          if (presenter != null) {
            presenter.updateInfo(avatarPath, nickName, description);
          }
        }
      });
    } else {
      mCompleteButton.setSelected(false);
      mCompleteButton.setOnClickListener(null);
    }
  }

  @Override
  public void onLoginSuccess() {
    mUserNickName.clearFocus();
    mUserDescription.clearFocus();
    // The dialog is built on first use and reused for later submissions.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.setMessage(ActivityUtils.getString(R.string.info_sending));
    loadingDialog.show();
  }

  @Override
  public void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public void showError() {
    // Only restores the button's selected look; the edited values and the snapshot stay as they
    // are, so the user can submit again.
    mCompleteButton.setSelected(true);
  }

  @Override
  public void showUpdateSuccess() {
    // Makes the values just sent the new baseline, so another tap without edits gets the no-update
    // toast. An empty or null value becomes "", which keeps later equals calls valid. Clearing
    // avatarChanged and avatarPath stops the same image from being sent again.
    if (!TextUtils.isEmpty(nickName)) {
      originalNickName = nickName;
    } else {
      originalNickName = "";
    }
    if (!TextUtils.isEmpty(description)) {
      originalDescription = description;
    } else {
      originalDescription = "";
    }
    avatarChanged = false;
    avatarPath = "";
  }

  @Override
  public void finishEditing() {
    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.under_review));
    // Waits 1.5 seconds and then, on the main thread, closes the screen unless it is already
    // finishing, leaving time for the toast to be seen.
    Observable.timer(1500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
            onTimeout((Long) o);
          }

          public void onTimeout(Long aLong) throws Exception {
            if (!isFinishing()) {
              finish();
            }
          }
        });
  }

  private void openImagePicker() {
    // RxPermissions emits one boolean that is true only when both storage and camera permissions
    // are granted. The camera permission is requested because the picker allows capture. The
    // picker allows one normal image, stores captures through the given file-provider authority,
    // and has original-size selection turned off.
    permissionDisposable = new RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        .subscribe(granted -> {
          if (granted) {
            Matisse.from(PersonalInfoActivity.this)
                .choose(MimeType.ofNormalImage())
                .countable(true)
                .capture(true)
                .showSingleMediaType(true)
                .captureStrategy(new CaptureStrategy(true, "com.lanmerio.funhot.fileprovider"))
                .maxSelectable(1)
                .gridExpectedSize(
                    AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(false)
                .forResult(REQUEST_CODE_PICK_IMAGE);
          } else {
            ToastUtils.showSuccessToast(getString(R.string.permission_request_denied));
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or failed results from either step are ignored, leaving the current avatar and
    // flags unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }

    if (requestCode == REQUEST_CODE_PICK_IMAGE) {
      // Only the first Uri is used, and an empty result returns early; maxSelectable(1) allows at
      // most one pick.
      ArrayList<Uri> uris = (ArrayList<Uri>) Matisse.obtainResult(data);
      if (CollectionUtils.isEmpty(uris))
        return;
      Uri uri = uris.get(0);
      // Hands the picked image to the crop route under "output" and waits for REQUEST_CODE_CROP.
      ARouter.getInstance()
          .build("/business/crop")
          .withParcelable("output", uri)
          .navigation(this, REQUEST_CODE_CROP);
    } else if (requestCode == REQUEST_CODE_CROP) {
      if (data == null) {
        return;
      }
      Uri uri = data.getParcelableExtra("uri");
      // Shows the cropped image at once and resolves it to a path for upload. Setting
      // avatarChanged lets submission pass the no-change check even when both texts are unchanged.
      if (uri != null) {
        ImageLoader.loadUri(mUserAvatar, uri);
        avatarPath = PathUtils.getPath(AppContext.getContext(), uri);
        avatarChanged = true;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Disposes a still-pending permission request before the activity is torn down.
    if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
      permissionDisposable.dispose();
    }
    super.onDestroy();
  }
}
