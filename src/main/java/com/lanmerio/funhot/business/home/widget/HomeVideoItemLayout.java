/*
 * A home feed item whose only own view is the HomeVideoContainer in rlContainer.
 * HomeVideoItemLayout_ViewBinding fills that field, and getRlContainer hands it to callers that
 * drive playback through it.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import butterknife.BindView;

import com.lanmerio.funhot.R;

public class HomeVideoItemLayout extends BaseHomeItemLayout {

    @BindView(R.id.home_video_container)
    HomeVideoContainer rlContainer;

    public HomeVideoItemLayout(Context context) {
        this(context, null);
    }

    public HomeVideoItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVideoItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public HomeVideoContainer getRlContainer() {
        return rlContainer;
    }
}
