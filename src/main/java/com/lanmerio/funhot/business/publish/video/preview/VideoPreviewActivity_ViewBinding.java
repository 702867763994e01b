/*
 * Binds VideoPreviewActivity's views: finds the texture and next views under a root view, assigns
 * them to the activity's fields, and routes clicks on next and close to onViewClicked. unbind
 * clears those fields and listeners and may only run once.
 */
package com.lanmerio.funhot.business.publish.video.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivano.core.view.SureTextureView;
import com.lanmerio.funhot.R;

public class VideoPreviewActivity_ViewBinding implements Unbinder {
    private VideoPreviewActivity target;

    private View viewNext;
    private View viewClose;

    @UiThread
    public VideoPreviewActivity_ViewBinding(VideoPreviewActivity target) {
        // The window's decor view serves as the root, so any id in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPreviewActivity_ViewBinding(final VideoPreviewActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the view is missing or has the wrong type, and the quoted text
        // names the field in the error.
        target.mPreviewTexture = Utils.findRequiredViewAsType(source, R.id.video_preview_texture, "field 'mPreviewTexture'", SureTextureView.class);
        view = Utils.findRequiredView(source, R.id.video_preview_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.video_preview_next, "field 'tvNext'", TextView.class);
        // Kept so unbind can detach the listener later.
        viewNext = view;
        // The debouncing listener ignores clicks that come in quick succession, so one tap cannot
        // start two exports.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_preview_close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPreviewActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of touching the activity
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewTexture = null;
        target.tvNext = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
