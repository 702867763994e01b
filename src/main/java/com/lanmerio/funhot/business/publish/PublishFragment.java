/*
 * Bottom-sheet dialog from which the user starts publishing an image, a GIF or a video. The image
 * and GIF buttons first request runtime permissions through RxPermissions, record the chosen kind
 * in publishType and open the Matisse picker for up to nine items. onActivityResult then packs the
 * picked URIs and file paths into a bundle and routes to the image content editor along with that
 * kind. The video button routes to a separate chooser screen instead. onCreateDialog has to run
 * before onStart, because it creates the BottomSheetBehavior that onStart expands.
 */
package com.lanmerio.funhot.business.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends android.support.design.widget.BottomSheetDialogFragment {
    /**
     * Keys under which onActivityResult passes the selection to the editing route: the URI list
     * and the path list go inside the bundle stored at BUNDLE_EXTRA_KEY, and publishType goes as
     * an int.
     */
    public static final String RESULT_URI_KEY = "image_result_selection_uri";
    public static final String RESULT_PATH_KEY = "image_result_selection_file_path";
    public static final String BUNDLE_EXTRA_KEY = "image_bundle_extra";
    public static final String PUBLISH_TYPE_KEY = "content_publish_type";

    private static final String TAG = "PublishFragment";
    /**
     * Shared by the image and GIF pickers; publishType is what tells their results apart.
     */
    private static final int REQUEST_CODE_IMAGE = 2028;

    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Set just before a picker opens and read in onActivityResult; defaults to IMAGE.
     */
    private int publishType = PublishType.IMAGE;

    /**
     * Values sent under PUBLISH_TYPE_KEY; this class assigns only IMAGE and GIF, since the video
     * button navigates elsewhere.
     */
    public interface PublishType {
        int VIDEO = 1;
        int IMAGE = 2;
        int GIF = 3;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create a bottom dialog
        final android.support.design.widget.BottomSheetDialog dialog = (android.support.design.widget.BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // inflate the layout and setContentView()
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_publish, null);
        dialog.setCancelable(true);
        dialog.setContentView(view);


        // set the height of the dialog
        View parent = (View) view.getParent();
        // The sheet container is made transparent so that only the inflated layout's own
        // background shows.
        parent.setBackgroundColor(Color.TRANSPARENT);
        bottomSheetBehavior = BottomSheetBehavior.from(parent);
        // Measuring with zero specs (UNSPECIFIED) gives the content's natural height, which
        // becomes the peek height so the whole layout is visible even when the sheet is collapsed.
        view.measure(0, 0);
        bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Pins the sheet to the top of its CoordinatorLayout, centred horizontally.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        // image publish
        ImageView imageView = parent.findViewById(R.id.publish_image_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // RxPermissions emits a single Boolean, true only when both storage and camera are
                // granted.
                new RxPermissions(PublishFragment.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Observer<Boolean>() {
                            // Subscription, error and completion of the permission request are
                            // ignored; only onNext acts.
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    // publishType must be set before the picker opens, because the
                                    // selection comes back later through onActivityResult.
                                    publishType = PublishType.IMAGE;
                                    // Static images only, camera capture enabled, at most nine
                                    // picks; the capture strategy's authority names the
                                    // FileProvider that receives photos taken with the camera.
                                    Matisse.from(PublishFragment.this)
                                            .choose(MimeType.ofNormalImage(), false)
                                            .countable(true)
                                            .capture(true)
                                            .showSingleMediaType(true)
                                            .captureStrategy(new CaptureStrategy(true, "com.lanmerio.funhot.fileprovider"))
                                            .maxSelectable(9)
                                            .gridExpectedSize(getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(1)
                                            .thumbnailScale(0.85f)
                                            .imageEngine(new GlideEngine())
                                            .originalEnable(false)
                                            .forResult(REQUEST_CODE_IMAGE);
                                } else {
                                    // A denial only shows a warning toast, and the sheet stays
                                    // open.
                                    ToastUtils.showWarningToast(getActivity().getString(R.string.permission_request_denied));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        // video publish
        imageView = parent.findViewById(R.id.publish_video_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Video publishing continues on the chooser route, so the sheet closes right after
                // navigating.
                ARouter.getInstance().build("/business/publish/choose").navigation(getActivity());
                dialog.dismiss();
            }
        });

        // gif publish
        imageView = parent.findViewById(R.id.publish_gif_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The GIF picker asks only for the storage permission.
                new RxPermissions(PublishFragment.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    publishType = PublishType.GIF;
                                    // Same picker setup as the image button, but the choice is
                                    // limited to GIF MIME types.
                                    Matisse.from(PublishFragment.this)
                                            .choose(MimeType.ofGif(), false)
                                            .countable(true)
                                            .capture(true)
                                            .showSingleMediaType(false)
                                            .maxSelectable(9)
                                            .gridExpectedSize(getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(1)
                                            .thumbnailScale(0.85f)
                                            .imageEngine(new GlideEngine())
                                            .originalEnable(false)
                                            .forResult(REQUEST_CODE_IMAGE);
                                } else {
                                    ToastUtils.showWarningToast(getActivity().getString(R.string.permission_request_denied));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        // close
        imageView = parent.findViewById(R.id.publish_close_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expands the sheet fully each time the dialog starts; bottomSheetBehavior was created
        // earlier in onCreateDialog.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection from the pickers is forwarded; a cancel or any other request
        // code goes straight to dismiss.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            List<Uri> publishImageUriList = Matisse.obtainResult(data);

            LogUtils.logErrorWithTag(TAG, String.valueOf(publishImageUriList));

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(RESULT_URI_KEY, (ArrayList<Uri>) publishImageUriList);
            bundle.putStringArrayList(RESULT_PATH_KEY, (ArrayList<String>) Matisse.obtainPathResult(data));


            // The editor route gets the bundle and the picker kind; for example, a GIF pick sends
            // PUBLISH_TYPE_KEY = 3.
            ARouter.getInstance().build("/business/imageContentEdit").withBundle(BUNDLE_EXTRA_KEY, bundle).withInt(PUBLISH_TYPE_KEY, publishType).navigation();
        }

        // The sheet is dismissed after every result, whether items were selected or not.
        dismiss();
    }
}
