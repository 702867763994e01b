/*
 * Shows a home feed item with up to three thumbnails. After the base layout binds the item, the
 * first three sources fill the left, center and right images in order. Slots without a source, a
 * non-null source or a non-empty thumb are not loaded, so those views keep whatever they already
 * show.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;

import java.util.List;

/**
 * 三张图片
 */

public class HomeWebThreeItemLayout extends BaseHomeWebItemLayout {
    @BindView(R.id.home_web_three_left_img)
    ImageView imgLeft;
    @BindView(R.id.home_web_three_center_img)
    ImageView imgCenter;
    @BindView(R.id.home_web_three_right_img)
    ImageView imgRight;

    public HomeWebThreeItemLayout(Context context) {
        super(context);
    }

    public HomeWebThreeItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWebThreeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(HomeModel.Content feed) {
        super.bindData(feed);
        if (feed != null) {
            List<HomeModel.Source> homeSourceList = feed.getContent_sources();
            if (!CollectionUtils.isEmpty(homeSourceList)) {
                String left = null;
                String center = null;
                String right = null;
                // The branch follows the list size. Three or more sources fill all three slots and
                // any extras are ignored. Two fill left and center. One fills left only, since an
                // empty list never reaches this point. Example: with two sources, right stays null
                // and imgRight is left untouched.
                if (homeSourceList.size() >= 3) {
                    HomeModel.Source l = homeSourceList.get(0);
                    HomeModel.Source c = homeSourceList.get(1);
                    HomeModel.Source r = homeSourceList.get(2);
                    left = l == null ? null : l.getThumb();
                    center = c == null ? null : c.getThumb();
                    right = r == null ? null : r.getThumb();
                } else if (homeSourceList.size() == 2) {
                    HomeModel.Source l = homeSourceList.get(0);
                    HomeModel.Source c = homeSourceList.get(1);
                    left = l == null ? null : l.getThumb();
                    center = c == null ? null : c.getThumb();
                } else {
                    HomeModel.Source l = homeSourceList.get(0);
                    left = l == null ? null : l.getThumb();
                }

                // The same color resource is passed for both fallback arguments of each load.
                if (!TextUtils.isEmpty(left)) {
                    ImageLoader.loadUrlSized(imgLeft, left, R.color.color_F2F2F2, R.color.color_F2F2F2);
                }
                if (!TextUtils.isEmpty(center)) {
                    ImageLoader.loadUrlSized(imgCenter, center, R.color.color_F2F2F2, R.color.color_F2F2F2);
                }
                if (!TextUtils.isEmpty(right)) {
                    ImageLoader.loadUrlSized(imgRight, right, R.color.color_F2F2F2, R.color.color_F2F2F2);
                }
            }
        }
    }
}
