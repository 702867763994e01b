/*
 * Butter Knife view binding for ChooseVideoActivity. It finds the ten bound views by id in a
 * source view, assigns them to the activity's package-visible fields, and sets them all back to
 * null in unbind. The activity's own null checks guard against calls after that.
 */
package com.lanmerio.funhot.business.publish.choosevideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class ChooseVideoActivity_ViewBinding implements Unbinder {
    private ChooseVideoActivity target;

    /**
     * Uses the window's decor view as the source, so lookups search the whole activity layout.
     */
    @UiThread
    public ChooseVideoActivity_ViewBinding(ChooseVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseVideoActivity_ViewBinding(ChooseVideoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class; the quoted field name appears in that error.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.choose_video_back_img, "field 'imgBack'", ImageView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.choose_video_next_tv, "field 'tvNext'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.choose_video_recy, "field 'mRecyclerView'", RecyclerView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.choose_video_view, "field 'videoView'", VideoView.class);
        // This field is declared as a plain View, so it needs no type cast.
        target.zhezhao = Utils.findRequiredView(source, R.id.choose_video_texture_zezhao, "field 'zhezhao'");
        target.imgCut = Utils.findRequiredViewAsType(source, R.id.choose_video_cut_img, "field 'imgCut'", ImageView.class);
        target.imgPlay = Utils.findRequiredViewAsType(source, R.id.choose_video_play_img, "field 'imgPlay'", ImageView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.choose_video_progress_current_time_tv, "field 'tvCurrentTime'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.choose_video_progress_seekbar, "field 'seekBar'", SeekBar.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.choose_video_progress_endtime_tv, "field 'tvEndTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChooseVideoActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.tvNext = null;
        target.mRecyclerView = null;
        target.videoView = null;
        target.zhezhao = null;
        target.imgCut = null;
        target.imgPlay = null;
        target.tvCurrentTime = null;
        target.seekBar = null;
        target.tvEndTime = null;
    }
}
