/*
 * Single-image web item. bindData lets the superclass handle the content first, then loads the
 * first source's thumbnail into imgOne. Each constructor passes straight to the matching
 * superclass constructor.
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

public class HomeWebOneItemLayout extends BaseHomeWebItemLayout {

    @BindView(R.id.home_web_one_img)
    ImageView imgOne;

    public HomeWebOneItemLayout(Context context) {
        super(context);
    }

    public HomeWebOneItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWebOneItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After the super call, a null content, empty source list, null first source or empty
     * thumbnail returns early, leaving imgOne with its previous image.
     */
    @Override
    public void bindData(HomeModel.Content contentInfo) {
        super.bindData(contentInfo);
        if (contentInfo == null)
            return;
        List<HomeModel.Source> sources = contentInfo.getContent_sources();
        if (CollectionUtils.isEmpty(sources))
            return;
        HomeModel.Source source = sources.get(0);
        String url = source == null ? null : source.getThumb();
        if (TextUtils.isEmpty(url))
            return;
        ImageLoader.loadUrlSized(imgOne, url, R.color.color_F2F2F2, R.color.color_F2F2F2);


    }
}
