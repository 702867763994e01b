/*
 * Shows a link item as a title plus a thumbnail, and exposes the llLink row through getLlLink.
 * bindItem reads the item's content info, sets the title text, then loads the first source's
 * thumbnail into imgLink.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;

import java.util.List;

public class HomeLinkItemLayout extends BaseHomeItemLayout {

    @BindView(R.id.home_link_ll)
    LinearLayout llLink;
    @BindView(R.id.home_link_img)
    ImageView imgLink;
    @BindView(R.id.home_link_tv)
    TextView tvLink;

    public HomeLinkItemLayout(Context context) {
        this(context, null);
    }

    public HomeLinkItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLinkItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null item or null content returns before anything changes. The title is set before the
     * source checks, so an item without a usable first source or thumbnail still updates the text
     * but leaves imgLink as it was.
     */
    public void bindItem(HomeModel.HomeItemModel itemModel) {
        if (itemModel == null)
            return;
        HomeModel.Content contentInfo = itemModel.getContent_info();
        if (contentInfo == null)
            return;
        tvLink.setText(contentInfo.getTitle());
        List<HomeModel.Source> contentSources = contentInfo.getContent_sources();
        if (CollectionUtils.isEmpty(contentSources))
            return;
        HomeModel.Source source = contentSources.get(0);
        if (source == null)
            return;

        String thumb = source.getThumb();
        if (TextUtils.isEmpty(thumb))
            return;
        ImageLoader.loadUrl(imgLink, thumb);
    }

    public LinearLayout getLlLink() {
        return llLink;
    }
}
