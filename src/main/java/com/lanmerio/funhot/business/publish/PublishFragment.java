package com.lanmerio.funhot.business.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.af;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import b.a.ai;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet dialog with image, video, GIF and close buttons. Image and GIF picks come back
 * through onActivityResult and are forwarded to the image content edit route, while video opens
 * its own route directly.
 */
public class PublishFragment extends android.support.design.widget.c_2 {
    public static final String RESULT_URI_KEY = "image_result_selection_uri";
    public static final String RESULT_PATH_KEY = "image_result_selection_file_path";
    public static final String BUNDLE_EXTRA_KEY = "image_bundle_extra";
    public static final String PUBLISH_TYPE_KEY = "content_publish_type";

    private static final String TAG = "PublishFragment";
    /**
     * The image and GIF pickers share this code. publishType, set just before launching, is what
     * tells them apart when the result arrives.
     */
    private static final int REQUEST_CODE_IMAGE = 2028;

    private BottomSheetBehavior bottomSheetBehavior;

    private int publishType = PublishType.VIDEO;

    public interface PublishType {
        int IMAGE = 1;
        int VIDEO = 2;
        int GIF = 3;
    }


    @af
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create a bottom dialog
        final android.support.design.widget.b_2 dialog = (android.support.design.widget.b_2) super.onCreateDialog(savedInstanceState);

        // inflate the layout and setContentView()
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_publish, null);
        dialog.setCancelable(true);
        dialog.setContentView(view);


        // set the height of the dialog
        View parent = (View) view.getParent();
        // Clears the sheet container's background so only the inflated layout draws.
        parent.setBackgroundColor(Color.TRANSPARENT);
        bottomSheetBehavior = BottomSheetBehavior.a(parent);
        // measure(0, 0) measures with an unspecified size, so getMeasuredHeight is the layout's
        // natural height, which is handed to the sheet behavior.
        view.measure(0, 0);
        bottomSheetBehavior.a(view.getMeasuredHeight());
        CoordinatorLayout.d_2 params = (CoordinatorLayout.d_2) parent.getLayoutParams();
        params.c = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        // image publish
        ImageView imageView = parent.findViewById(R.id.publish_image_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Image picking asks for storage and camera, while GIF picking below asks only for
                // storage.
                new com.tbruyelle.rxpermissions2.c_2(PublishFragment.this).d(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new ai<Boolean>() {
                            @Override
                            public void onSubscribe(b.a.c.c_2 disposable) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    publishType = PublishType.VIDEO;
                                    com.zhihu.matisse.b_2.a(PublishFragment.this)
                                            .a(com.zhihu.matisse.c_2.ofNormalImage(), false)
                                            .a(true)
                                            .b(true)
                                            .c(true)
                                            .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.lanmerio.funhot.fileprovider"))
                                            .b(9)
                                            .f(getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .d(1)
                                            .a(0.85f)
                                            .a(new com.zhihu.matisse.a.a.a_2())
                                            .d(false)
                                            .g(REQUEST_CODE_IMAGE);
                                } else {
                                    // On denial a toast is shown and the dialog stays open.
                                    ToastUtils.show(getActivity().getString(R.string.permission_request_denied));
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
                // No permission is requested here, and the dialog closes as soon as the route is
                // started.
                com.alibaba.android.arouter.c.a_2.a().a("/business/publish/choose").a(getActivity());
                dialog.dismiss();
            }
        });

        // gif publish
        imageView = parent.findViewById(R.id.publish_gif_button);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                new com.tbruyelle.rxpermissions2.c_2(PublishFragment.this).d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new ai<Boolean>() {
                            @Override
                            public void onSubscribe(b.a.c.c_2 disposable) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    publishType = PublishType.GIF;
                                    com.zhihu.matisse.b_2.a(PublishFragment.this)
                                            .a(com.zhihu.matisse.c_2.ofGif(), false)
                                            .a(true)
                                            .b(true)
                                            .c(false)
                                            .b(9)
                                            .f(getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .d(1)
                                            .a(0.85f)
                                            .a(new com.zhihu.matisse.a.a.a_2())
                                            .d(false)
                                            .g(REQUEST_CODE_IMAGE);
                                } else {
                                    ToastUtils.show(getActivity().getString(R.string.permission_request_denied));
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
        // bottomSheetBehavior is assigned in onCreateDialog, which runs before onStart, so it is
        // set by this point. The sheet is expanded each time the dialog starts.
        bottomSheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is forwarded. The dismiss below runs for every result,
        // including a cancelled pick.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            List<Uri> publishImageUriList = com.zhihu.matisse.b_2.a(data);

            LogUtils.logErrorWithTag(TAG, String.valueOf(publishImageUriList));

            Bundle paramBundle = new Bundle();
            // The casts require the picker to return ArrayList instances, and any other List type
            // throws ClassCastException here.
            paramBundle.putParcelableArrayList(RESULT_URI_KEY, (ArrayList<Uri>) publishImageUriList);
            paramBundle.putStringArrayList(RESULT_PATH_KEY, (ArrayList<String>) com.zhihu.matisse.b_2.b(data));


            // The next screen gets URIs and file paths in one bundle under BUNDLE_EXTRA_KEY, plus
            // publishType under PUBLISH_TYPE_KEY.
            com.alibaba.android.arouter.c.a_2.a().a("/business/imageContentEdit").a(BUNDLE_EXTRA_KEY, paramBundle).a(PUBLISH_TYPE_KEY, publishType).j();
        }

        dismiss();
    }
}
