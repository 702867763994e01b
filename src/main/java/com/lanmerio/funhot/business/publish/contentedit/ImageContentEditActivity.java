/*
 * Lets the user write text for a post of up to nine images or GIFs that arrive in the intent's
 * "image_bundle_extra" bundle, then hands the text and file paths to ContentEditPresenter. The
 * grid shows imageList through a MultiTypeAdapter; an item with a null uri is the add tile, kept
 * last while fewer than nine images are listed, and filePaths holds the images' paths in the same
 * order. The add tile requests storage and camera permission and opens Matisse, whose picks
 * onActivityResult inserts before that tile, while child clicks preview or delete images. Cancel
 * and back ask for confirmation through ExitConfirmDialog when text or images would be lost, and
 * the presenter drives the loading dialog through the ContentEditView callbacks.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.SoftInputUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.PublishFragment;
import com.lanmerio.funhot.business.publish.contentedit.presenter.ContentEditPresenter;
import com.lanmerio.funhot.business.publish.contentedit.presenter.ContentEditView;
import com.lanmerio.funhot.business.publish.contentedit.holderbinder.ContentEditAddItemHolderBinder;
import com.lanmerio.funhot.business.publish.contentedit.holderbinder.ContentEditImageItemHolderBinder;
import com.lanmerio.funhot.business.publish.dialog.ExitConfirmDialog;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcherHelper;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.LoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/business/imageContentEdit")
public class ImageContentEditActivity extends BaseActivity implements ContentEditView{

    private static final  String TAG = "ImageContentEditActivity";
    /**
     * Request code shared by the Matisse call and onActivityResult, which ignores results carrying
     * any other code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2029;

    private ImageWatcher imageWatcher;

    private ContentEditPresenter presenter;

    /**
     * 0: 选中图片
     * 1: 新增图片
     */
    public static class EditImageItem implements HomeModel.BaseRecyclerData {
        public interface ShowType {
            int TYPE_IMAGE = 0;

            int TYPE_ADD = 1;
        }

        private Uri uri;

        EditImageItem(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        @Override
        public int getShowType() {
            return uri == null ? ShowType.TYPE_ADD : ShowType.TYPE_IMAGE;
        }
    }

    @BindView(R.id.content_edit_cancel_button)
    TextView mCancelButton;

    @BindView(R.id.content_edit_post_button)
    TextView mPostButton;

    @BindView(R.id.content_edit_editText)
    EditText mEditText;

    @BindView(R.id.content_edit_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Image items followed by the add tile when fewer than nine images are listed; it stays null
     * when the intent carried no uris, in which case the activity finishes.
     */
    private List<EditImageItem> imageList;
    /**
     * Paths of the listed images, index for index with imageList's image items; this list, not the
     * uris, is what publish sends and what the image-mode preview shows.
     */
    private List<String> filePaths;
    private MultiTypeAdapter<EditImageItem> adapter;

    /**
     * Stays IMAGE unless the bundle is present and the intent's "content_publish_type" extra says
     * otherwise; it picks the Matisse mime types and the preview source.
     */
    private int publishType = PublishFragment.PublishType.IMAGE;

    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    /**
     * All screen setup happens here: the presenter, the lists read from the intent, the image
     * viewer, the grid adapter and both buttons.
     */
    @Override
    public void initListener() {
        initPresenter();

        // publishType and filePaths are read only when the bundle exists; without it imageList
        // stays null and the activity finishes.
        if (null != getIntent() && null != getIntent().getBundleExtra("image_bundle_extra")) {
            publishType = getIntent().getIntExtra("content_publish_type", PublishFragment.PublishType.IMAGE);
            List<Uri> list = getIntent().getBundleExtra("image_bundle_extra").getParcelableArrayList("image_result_selection_uri");
            filePaths = getIntent().getBundleExtra("image_bundle_extra").getStringArrayList("image_result_selection_file_path");
            if (!CollectionUtils.isEmpty(list)) {
                imageList = new ArrayList<>();
                for (Uri uri : list) {
                    imageList.add(new EditImageItem(uri));
                }
                // Appends the add tile below nine images: 3 uris give 3 image items plus the tile,
                // while 9 uris give 9 items and no tile.
                if (9 > imageList.size()) {
                    imageList.add(new EditImageItem(null));
                }
            }
        }
        // Nothing else is set up when finishing, so the adapter and the button listeners exist
        // only on the else branch.
        if (CollectionUtils.isEmpty(imageList)) {
            finish();
        }else {
            imageWatcher = ImageWatcher.attach(this)
                    .setSingleMode(false);
            adapter = new MultiTypeAdapter.Builder<EditImageItem>()
                    .setData(imageList)
                    .registerRenderer(EditImageItem.ShowType.TYPE_IMAGE, new ContentEditImageItemHolderBinder())
                    .registerRenderer(EditImageItem.ShowType.TYPE_ADD, new ContentEditAddItemHolderBinder())
                    .setClickListener(new MultiTypeAdapter.ItemClickListener<EditImageItem>() {
                        @Override
                        public void onItemClick(final View v, int position, EditImageItem data) {
                            // Tapping an image itself does nothing; previewing and deleting come
                            // through onItemChildClick.
                            switch (data.getShowType()){
                                case EditImageItem.ShowType.TYPE_IMAGE:
                                    break;
                                case EditImageItem.ShowType.TYPE_ADD:
                                    // RxPermissions emits one Boolean that is true only if both
                                    // permissions are granted; errors and completion are ignored.
                                    new RxPermissions(ImageContentEditActivity.this)
                                            .request(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA)
                                            .subscribe(new Observer() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(Object value) {
                                                    handlePermissionResult(((Boolean) value).booleanValue());

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onComplete() {

                                                }

                                                public void handlePermissionResult(boolean isSuc) {
                                                    if (isSuc) {
                                                        // GIF mode limits the picker to GIFs and image mode
                                                        // to normal images; maxSelectable is 10 minus the
                                                        // list size, and since the add tile is in the list
                                                        // when it is tapped, 4 images plus the tile allow 10
                                                        // - 5 = 5 more picks, reaching nine.
                                                        Matisse.from(ImageContentEditActivity.this)
                                                                .choose(PublishFragment.PublishType.IMAGE == publishType ? MimeType.ofNormalImage() : MimeType.ofGif(), false)
                                                                .countable(true)
                                                                .capture(true)
                                                                .showSingleMediaType(PublishFragment.PublishType.IMAGE == publishType)
                                                                .captureStrategy(new CaptureStrategy(true, "com.lanmerio.funhot.fileprovider"))
                                                                .maxSelectable(10 - imageList.size())
                                                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                                                .restrictOrientation(1)
                                                                .thumbnailScale(0.85f)
                                                                .imageEngine(new GlideEngine())
                                                                .originalEnable(false)
                                                                .forResult(REQUEST_CODE_PICK_IMAGE);
                                                    } else {
                                                        // On denial only a message is shown and the picker
                                                        // does not open.
                                                        ToastUtils.showSuccessToast(getString(R.string.permission_request_denied));
                                                    }
                                                }
                                            });
                                    break;
                            }
                        }

                        @Override
                        public void onItemChildClick(
                                View childView,
                                final View target,
                                int position,
                                int type,
                                EditImageItem data) {
                            // Type 2 opens the image viewer and type 1 deletes the item at
                            // position; other types do nothing.
                            switch (type) {
                                case 2:
                                    SoftInputUtils.hideSoftInput(mEditText);
                                    // Current image views in the RecyclerView, handed to the
                                    // viewer together with the tapped view.
                                    SparseArray<ImageView> mImageArray = ImageWatcherHelper.collectImageViews(mRecyclerView);
                                    List<Uri> mUriList = new ArrayList<>();

                                    for (EditImageItem item : imageList) {
                                        if (item.uri != null) {
                                            mUriList.add(item.uri);
                                        }
                                    }
                                    if (imageWatcher != null) {
                                        // Image posts preview the files in filePaths as file URIs,
                                        // while GIF posts preview the items' uris; in both cases
                                        // nothing opens when the list or the collected views are
                                        // missing.
                                        if (PublishFragment.PublishType.IMAGE == publishType) {
                                            if (!CollectionUtils.isEmpty(filePaths)
                                                    && null != mImageArray) {
                                                List<Uri> listUri = new ArrayList<>();
                                                for (int i = 0; i < filePaths.size(); i++) {
                                                    Uri uri = Uri.fromFile(new File(filePaths.get(i)));
                                                    listUri.add(uri);
                                                }
                                                imageWatcher.show((ImageView) target, mImageArray, listUri, false);
                                            }
                                        } else if (PublishFragment.PublishType.GIF == publishType
                                                && !CollectionUtils.isEmpty(mUriList)
                                                && null != mImageArray) {
                                            imageWatcher.show((ImageView) target, mImageArray, mUriList, true);
                                        }
                                    }
                                    break;
                                case 1:
                                    // a full list has no add item, so put it back after removing
                                    if (9 == imageList.size()
                                            && EditImageItem.ShowType.TYPE_IMAGE == imageList.get(imageList.size() - 1).getShowType()) {
                                        // With nine images and no tile, deleting one leaves eight
                                        // images and the tile is appended, so the grid shows nine
                                        // items again.
                                        adapter.removeItem(position);
                                        adapter.addItem(new EditImageItem(null));
                                    } else {
                                        adapter.removeItem(position);
                                    }
                                    // The same index is removed from filePaths to keep it aligned
                                    // with the image items ahead of the tile.
                                    filePaths.remove(position);
                                    // Re-evaluates the post button against the list size after the
                                    // removal.
                                    updatePostButton();
                                    break;
                            }
                        }
                    })
                    .build();
            mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
            mRecyclerView.setAdapter(adapter);

            // Cancel finishes straight away when there is nothing to lose, and otherwise finishes
            // only after the user confirms in the dialog.
            mCancelButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (hasUnsavedContent()) {
                        setPageListener(new ExitConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });

            // Posting runs publish, which may refuse over-long text and keep the screen open.
            mPostButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    ImageContentEditActivity.this.publish();
                }
            });

        }
    }

    /**
     * The button is enabled when imageList has more than one item: an image plus the tile (2
     * items) enables it, the tile alone (1 item) disables it, and nine images with no tile also
     * enable it.
     */
    private void updatePostButton(){
        Context context = AppContext.getContext();
        if ( imageList!= null && imageList.size()-1 > 0){
            mPostButton.setTextColor(context.getResources().getColor(R.color.color_FF8800));
            mPostButton.setEnabled(true);
        } else{
            mPostButton.setTextColor(context.getResources().getColor(R.color.color_E0E0E0));
            mPostButton.setEnabled(false);
        }

    }

    /**
     * Trimmed text of 500 characters or more is refused with a tip and the screen stays; otherwise
     * the trimmed text, or an empty string, goes to the presenter with the count and list of
     * paths, and the activity finishes without waiting for the result.
     */
    private void publish(){
        String text = mEditText.getText().toString().trim();
        int textLen = !TextUtils.isEmpty(text) ? text.length() : 0;
        if (500 <= textLen) {
            ToastUtils.showSuccessToast(getString(R.string.publish_content_too_long_tip));
        } else {
            String content;
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                content = mEditText.getText().toString().trim();
            } else {
                content = "";
            }
            presenter.publish(publishType, filePaths.size(), content, filePaths);
            finish();
        }
    }

    /**
     * Creates the presenter once; later calls keep the existing one.
     */
    private void initPresenter(){
        if (null == presenter) {
            presenter = new ContentEditPresenter(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results of the pick request are handled; cancelled picks change nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            List<Uri> iconUris = Matisse.obtainResult(data);
            List<String> tmpfilePaths = Matisse.obtainPathResult(data);
            // Both the uris and the paths must be present, since the images and their paths are
            // added together.
            if (!CollectionUtils.isEmpty(iconUris)
                    && !CollectionUtils.isEmpty(tmpfilePaths)) {
                if (null == filePaths) {
                    filePaths = new ArrayList<>();
                }

                // Paths go to the end and uris just before the tile in the same order, so both
                // lists keep matching indexes.
                filePaths.addAll(tmpfilePaths);
                for (Uri uri : iconUris) {
                    // Each uri goes before the last item: [A, B, tile] becomes [A, B, C, tile],
                    // and the next uri lands before the tile again.
                    imageList.add(imageList.size() - 1, new EditImageItem(uri));
                }
                // nine images reached: drop the trailing add item
                if (10 == imageList.size()) {
                    // For example, 5 images and the tile plus the 4 allowed picks make 10 items,
                    // and index 9 is then the tile.
                    imageList.remove(9);
                }
                // Hands the updated list to the adapter so the grid redraws.
                adapter.setData(imageList);
            }
            // Runs for every successful pick result, even one that brought no uris.
            updatePostButton();
        }
    }

    /**
     * Shows the loading dialog, creating it on first use and reusing the same instance afterwards
     * under this activity's tag.
     */
    @Override
    public void onLoginSuccess() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getSupportFragmentManager(), ImageContentEditActivity.TAG);
    }

    /**
     * Only a dialog that is currently showing gets the new state; canPublish chooses which of the
     * two state codes is passed.
     */
    @Override
    public void setPublishEnabled(boolean canPublish) {
        if (null != loadingDialog && null != loadingDialog.getDialog() && loadingDialog.getDialog().isShowing()) {
            loadingDialog.updateState(canPublish ? 2141 : 2142, null);
        }
    }

    /**
     * Waits 1.5 seconds, delivered on the main thread, then finishes unless the activity is
     * already finishing; a timer error is swallowed.
     */
    @Override
    public void hideLoading() {
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // The image viewer gets the back press first; when it reports the press as handled,
        // nothing else happens.
        if (imageWatcher == null || !imageWatcher.handleBackPressed()) {
            if (hasUnsavedContent()) {
                setPageListener(new ExitConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // Calls the framework's default back handling directly, so this override
                        // and its dialog are not entered again.
                        ImageContentEditActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * True when the text is non-blank after trimming, or when the list holds more than one item,
     * that is at least one image besides the tile; a tile-only list with whitespace text counts as
     * nothing to lose.
     */
    private boolean hasUnsavedContent(){
        return !TextUtils.isEmpty(mEditText.getText().toString())
                && !TextUtils.isEmpty(mEditText.getText().toString().trim())
                || (!CollectionUtils.isEmpty(imageList) && imageList.size() > 1);
    }

    /**
     * Builds an ExitConfirmDialog with the abandon tip and its two button texts and shows it; the
     * listener decides what confirming does, so callers pass finish or the default back handling.
     */
    private void setPageListener(ExitConfirmDialog.ConfirmListener listener) {
        ExitConfirmDialog dialog = new ExitConfirmDialog();
        dialog.setTipText(ActivityUtils.getString(R.string.content_edit_tip_abandon));
        dialog.setExitText(ActivityUtils.getString(R.string.abandon));
        dialog.setCancelText(ActivityUtils.getString(R.string.think_again));
        dialog.setConfirmListener(listener);
        dialog.show(getSupportFragmentManager(), ImageContentEditActivity.TAG);
    }
}
