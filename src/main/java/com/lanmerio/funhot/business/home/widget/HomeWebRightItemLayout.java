/*
 * Shows a home feed item with a single thumbnail. After the base layout binds the item, it loads
 * the thumb of the first source into imgRight. When the item, the list, the first source or its
 * thumb is missing, nothing is loaded and the view keeps its current content.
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
 * 附带图片
 */

public class HomeWebRightItemLayout extends BaseHomeWebItemLayout {
    /**
     * Filled by HomeWebRightItemLayout_ViewBinding from the home_web_right_img view.
     */
    @BindView(R.id.home_web_right_img)
    ImageView imgRight;

    public HomeWebRightItemLayout(Context context) {
        super(context);
    }

    public HomeWebRightItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWebRightItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(HomeModel.Content feed) {
        super.bindData(feed);
        if (feed != null) {
            List<HomeModel.Source> homeSourceList = feed.getContent_sources();
            if (!CollectionUtils.isEmpty(homeSourceList)) {
                HomeModel.Source source = homeSourceList.get(0);
                String right = source == null ? null : source.getThumb();
                if (!TextUtils.isEmpty(right)) {
                    // The same light color resource is passed for both fallback arguments.
                    ImageLoader.loadUrlSized(imgRight, right, R.color.color_F2F2F2, R.color.color_F2F2F2);
                }
            }
        }
    }
}
